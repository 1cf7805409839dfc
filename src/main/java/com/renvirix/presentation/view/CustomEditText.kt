package com.renvirix.presentation.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A labelled text field (a material [TextInputLayout] around [etText]) with the states a form
 * field goes through: [State.Default] while typing, [State.Validate] once the value was checked and
 * is fine, [State.Error] with a message otherwise. The field can carry a help icon
 * ([setHelpImageRes], [setHelpImageListener]) and reports text and focus changes to one listener
 * each.
 *
 * The error message can also be given as [feedbackText] and switched with [isErrorEnabled].
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told of every change of the text. */
    fun interface OnTextChanged {
        fun onTextChanged(text: Editable?)
    }

    /** Told when the field gains (true) or loses (false) the focus. */
    fun interface OnFocusChanged {
        fun onFocusChanged(hasFocus: Boolean)
    }

    /** What the field accepts; it sets the keyboard, and a password field gets a show/hide icon. */
    enum class InputTypes(val type: Int) {
        EMAIL(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        PASSWORD(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD),
        CAP_SENTENCES(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
        PHONE_NUMBER(InputType.TYPE_CLASS_PHONE)
    }

    sealed class State {
        /** Nothing checked yet: no message. */
        object Default : State()

        /** The value was checked and is valid: no message. */
        object Validate : State()

        /** The value is not valid: [message] shows under the field. */
        data class Error(val message: String) : State()
    }

    private val inputLayout = TextInputLayout(context)

    private val editText = TextInputEditText(inputLayout.context)

    /** The field's edit text. */
    val etText: EditText
        @JvmName("etTextView") get() = editText

    fun getEtText(): EditText = editText

    private var currentState: State = State.Default

    var textChangedListener: OnTextChanged? = null
        @JvmName("assignTextChangedListener") set

    var onFocusChangedListener: OnFocusChanged? = null
        @JvmName("assignOnFocusChangedListener") set

    var inputType: InputTypes? = null
        @JvmName("assignInputType") set(value) {
            field = value
            applyInputType(value)
        }

    /** The label of the field. */
    var hint: String?
        @JvmName("hintText") get() = inputLayout.hint?.toString()
        @JvmName("assignHint") set(value) {
            inputLayout.hint = value
        }

    /** The message shown while [isErrorEnabled]. */
    var feedbackText: String? = null
        set(value) {
            field = value
            if (isErrorEnabled) inputLayout.error = value
        }

    /** Shows [feedbackText] as the field's error (true) or no error (false). */
    var isErrorEnabled: Boolean = false
        set(value) {
            field = value
            inputLayout.error = if (value) feedbackText.orEmpty().ifEmpty { " " } else null
            inputLayout.isErrorEnabled = value
        }

    /** The text of the field. */
    var value: String
        get() = editText.text?.toString().orEmpty()
        set(text) {
            if (text != value) {
                editText.setText(text)
                editText.setSelection(editText.text?.length ?: 0)
            }
        }

    init {
        // TextInputLayout (a LinearLayout) also gives these params to its input frame, so they
        // must be LinearLayout's.
        inputLayout.addView(
            editText,
            android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        addView(
            inputLayout,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                textChangedListener?.onTextChanged(s)
            }
        })
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            onFocusChangedListener?.onFocusChanged(hasFocus)
        }
    }

    fun getText(): String = value

    fun setText(text: String) {
        value = text
    }

    fun setHint(hint: String) {
        this.hint = hint
    }

    fun setInputType(type: InputTypes) {
        inputType = type
    }

    fun setTextChangedListener(listener: OnTextChanged?) {
        textChangedListener = listener
    }

    fun setOnFocusChangedListener(listener: OnFocusChanged?) {
        onFocusChangedListener = listener
    }

    fun setState(state: State) {
        currentState = state
        when (state) {
            is State.Error -> {
                inputLayout.error = state.message
                inputLayout.isErrorEnabled = true
            }
            State.Default, State.Validate -> {
                inputLayout.error = null
                inputLayout.isErrorEnabled = false
            }
        }
    }

    /** Shows [drawableRes] as the help icon at the end of the field. */
    fun setHelpImageRes(@DrawableRes drawableRes: Int) {
        inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
        inputLayout.setEndIconDrawable(drawableRes)
        inputLayout.isEndIconVisible = true
    }

    /** Runs [listener] when the help icon is tapped. */
    fun setHelpImageListener(listener: () -> Unit) {
        inputLayout.setEndIconOnClickListener { listener() }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout.isEnabled = enabled
        editText.isEnabled = enabled
    }

    private fun applyInputType(type: InputTypes?) {
        if (type == null) return
        editText.inputType = type.type
        if (type == InputTypes.PASSWORD) {
            inputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        }
    }
}

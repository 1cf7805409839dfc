package com.renvirix.ui.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/**
 * A one-line search field ([searchEditText], with the `android:hint` of the view) that reports
 * every change of the query to its listener.
 */
class CustomSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val searchEditText: EditText = AppCompatEditText(context)

    private var queryChangeListener: ((String) -> Unit)? = null

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint), defStyleAttr, 0)
        searchEditText.hint = array.getText(0)
        array.recycle()

        searchEditText.setSingleLine(true)
        searchEditText.inputType = InputType.TYPE_CLASS_TEXT
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.background = null
        addView(
            searchEditText,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                queryChangeListener?.invoke(s?.toString().orEmpty())
            }
        })
    }

    /** Called with the whole query after each change. */
    fun setOnQueryChangeListener(listener: ((String) -> Unit)?) {
        queryChangeListener = listener
    }
}

package com.renvirix.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.renvirix.R

/**
 * A settings row with a title, an optional subtitle (from the `title` and `subtitle` attributes of
 * the CustomSwitchView styleable) and a switch. A tap anywhere on the row toggles the switch;
 * only the user's changes reach the listener, not [isChecked] set by the screen.
 */
class CustomSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvTitle = TextView(context)

    private val tvSubtitle = TextView(context)

    private val switch = SwitchMaterial(context)

    private var listener: ((Boolean) -> Unit)? = null

    /** Whether the switch is on; setting it does not call the listener. */
    var isChecked: Boolean
        get() = switch.isChecked
        set(value) {
            if (switch.isChecked != value) {
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = value
                switch.setOnCheckedChangeListener { _, checked -> listener?.invoke(checked) }
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SUBTITLE_TEXT_SIZE_SP)
        texts.addView(tvTitle)
        texts.addView(tvSubtitle)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitchView, defStyleAttr, 0)
        tvTitle.text = array.getText(R.styleable.CustomSwitchView_title)
        val subtitle = array.getText(R.styleable.CustomSwitchView_subtitle)
        array.recycle()
        tvSubtitle.text = subtitle
        tvSubtitle.visibility = if (subtitle.isNullOrEmpty()) GONE else VISIBLE

        switch.setOnCheckedChangeListener { _, checked -> listener?.invoke(checked) }
        setOnClickListener { switch.toggle() }
    }

    /** Called with the new state whenever the user switches. */
    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switch.isEnabled = enabled
    }

    private companion object {
        const val SUBTITLE_TEXT_SIZE_SP = 13f
    }
}

/*
 * Builds a settings row from an inflated layout: a title and subtitle read once from styleable
 * attributes, plus a count label that callers update, grey out or listen to. The count text is
 * shared state: setCount writes it and isChecked reads it back, comparing against the count_none
 * string. showPopupHint keeps at most one hint popup in hintPopup, and onDetachedFromWindow
 * dismisses and clears it so the popup never outlives the window.
 */
package com.renvirix.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.databinding.LayoutCustonNavigateSettingsViewBinding

class CustomNavigateSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the row layout with this view as parent and attaches it, so the title, subtitle and
     * count views become children of this ConstraintLayout.
     */
    private val binding by viewBinding(
        LayoutCustonNavigateSettingsViewBinding::class.java,
        CreateMethod.INFLATE,
        true
    )

    init {

        // Both attributes must be set in XML: a missing one yields resource id 0, and getString(0)
        // throws Resources.NotFoundException.
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.CustomNavigateSettingsView)
        // Attribute indices of the title and subtitle in the CustomNavigateSettingsView styleable
        val title = array.getResourceId(1, 0)
        val subtitle = array.getResourceId(2, 0)
        // Recycled before the strings are resolved, since only the two ids are needed after this
        // point.
        array.recycle()

        binding.tvTitle.text = context.getString(title)
        binding.tvSubtitle.text = context.getString(subtitle)


    }


    fun setCount(count: String) {
        binding.tvCount.text = count
    }

    /**
     * Only acts on true, greying the count text and its drawables; passing false changes nothing.
     */
    fun setDisabled(isDisabled: Boolean) {
        if (isDisabled) {
            with(binding.tvCount) {
                isEnabled = isDisabled.not()
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_grey1
                    )
                )
                // compoundDrawables always has four slots (left, top, right, bottom) and empty
                // slots are null, hence the safe call.
                compoundDrawables.forEach { drawable ->
                    
                    drawable?.setTint(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_grey1
                        )
                    )
                    
                }
            }
        }
    }

    /**
     * Takes a Kotlin lambda, so it overloads View.setOnClickListener instead of replacing it; only
     * taps on the count label reach the listener.
     */
    fun setOnClickListener(listener: () -> Unit) {
        binding.tvCount.setOnClickListener {
            listener.invoke()
        }

    }


    /**
     * The one hint popup this row may own; null until first shown and again after detach.
     */
    private var hintPopup: PopupWindow? = null

    /**
     * True once something is chosen in the settings this row leads to, i.e. the count shows a
     * number or "all" rather than "none".
     */
    val isChecked: Boolean
        get() = binding.tvCount.text.isNotEmpty() &&
                binding.tvCount.text.toString() != context.getString(R.string.count_none)

    /**
     * Shows [text] in a small popup below the row, moved by [yOffset] pixels (the window keeps it
     * on screen). A tap outside closes it; while it shows, further calls do nothing.
     */
    fun showPopupHint(text: String, yOffset: Int) {
        // Without a window token the row is not attached, and showing a PopupWindow against it
        // would fail, so the call returns quietly.
        if (hintPopup?.isShowing == true || windowToken == null) return
        val hint = TextView(context).apply {
            this.text = text
            // 12 dp converted to pixels, e.g. 24 px at density 2.0; the elevation below uses the
            // same conversion for 8 dp.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorBasicWhite))
        }
        // The final true makes the popup focusable, so it takes touches and, with
        // isOutsideTouchable, closes on a tap outside.
        hintPopup = PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            elevation = 8 * resources.displayMetrics.density
            showAsDropDown(this@CustomNavigateSettingsView, 0, yOffset)
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissed before the base call so the popup is gone before the anchor leaves its window.
        hintPopup?.dismiss()
        hintPopup = null
        super.onDetachedFromWindow()
    }

}

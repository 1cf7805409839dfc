package com.renvirix.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner that tells when its drop-down opens and closes (e.g. to highlight the row it sits
 * in): it opens on a click and counts as closed when the window gets the focus back.
 */
class CustomSpinnerWithListener @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    interface OnEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
    }

    private var listener: OnEventsListener? = null

    private var isOpened = false

    fun setSpinnerEventsListener(listener: OnEventsListener?) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        isOpened = true
        listener?.onSpinnerOpened()
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (isOpened && hasWindowFocus) {
            isOpened = false
            listener?.onSpinnerClosed()
        }
    }
}

package com.renvirix.ui.views.hint

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * A one-time hint laid over the whole screen: it dims the screen, leaves the view it explains
 * (the anchor) visible and shows a card ([childView], from [getChildViewLayoutId], placed with
 * [childLayoutParams]) pointing at it. Subclasses attach the card and paint the overlay in
 * `onDraw`, using the anchor's place and size, which [HintWindowManager] sets before showing the
 * hint. Hints are built in code with a context only.
 */
@SuppressLint("ViewConstructor")
abstract class HintView(context: Context) : FrameLayout(context) {

    /** The anchor's left edge, in this view's coordinates. */
    var anchorViewX: Int = 0

    /** The anchor's top edge on the screen. */
    var anchorViewY: Int = 0

    var anchorViewWidth: Int = 0

    var anchorViewHeight: Int = 0

    /** The hint's card. */
    val childView: View by lazy {
        LayoutInflater.from(context).inflate(getChildViewLayoutId(), this, false)
    }

    /** Where the card goes in this view. */
    val childLayoutParams: LayoutParams by lazy { getChildViewLayoutParams() }

    init {
        // The overlay is painted in onDraw, which a layout skips unless told otherwise.
        setWillNotDraw(false)
        isClickable = true
    }

    @LayoutRes
    abstract fun getChildViewLayoutId(): Int

    open fun getChildViewLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** The anchor's top edge in this view's coordinates. */
    fun getAnchorViewYinHintView(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return anchorViewY - location[1]
    }
}

package com.renvirix.ui.views.hint

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows hints in [container], a layer over the activity's content: one [HintView] at a time,
 * placed over its anchor. A tap on the hint closes it, and [onHintClosed] is told.
 */
class HintWindowManager(
    private val activity: Activity,
    private val container: FrameLayout
) {

    /** Told when the user closes the hint that was shown. */
    var onHintClosed: (() -> Unit)? = null

    private var shownHint: HintView? = null

    /** A hint waits for its anchor's layout. */
    private var isWaitingForAnchor = false

    val isShowingHint: Boolean
        get() = shownHint != null || isWaitingForAnchor

    /**
     * Shows a hint of type [hintClass] for [anchor] once the anchor is laid out; false when it
     * cannot be shown (the activity is closing or the anchor is not on screen).
     */
    fun show(hintClass: Class<out HintView>, anchor: View): Boolean {
        if (activity.isFinishing || isShowingHint) return false
        if (anchor.width > 0 && anchor.height > 0 && anchor.isShown) {
            return showNow(hintClass, anchor)
        }
        if (anchor.visibility != View.VISIBLE) return false
        isWaitingForAnchor = true
        anchor.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                anchor.removeOnLayoutChangeListener(this)
                val wasWaiting = isWaitingForAnchor
                isWaitingForAnchor = false
                // Not shown: the next queued hint gets its turn.
                if (wasWaiting && !showNow(hintClass, anchor)) onHintClosed?.invoke()
            }
        })
        return true
    }

    /** Removes the hint that is shown, without telling [onHintClosed]. */
    fun clear() {
        isWaitingForAnchor = false
        shownHint?.let { container.removeView(it) }
        shownHint = null
        container.visibility = View.GONE
    }

    private fun showNow(hintClass: Class<out HintView>, anchor: View): Boolean {
        if (activity.isFinishing || shownHint != null || !anchor.isShown) return false
        val hint = hintClass.getConstructor(android.content.Context::class.java).newInstance(activity)

        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val containerLocation = IntArray(2)
        container.getLocationOnScreen(containerLocation)
        hint.anchorViewX = anchorLocation[0] - containerLocation[0]
        hint.anchorViewY = anchorLocation[1]
        hint.anchorViewWidth = anchor.width
        hint.anchorViewHeight = anchor.height

        hint.setOnClickListener {
            clear()
            onHintClosed?.invoke()
        }
        container.addView(
            hint,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        container.visibility = View.VISIBLE
        shownHint = hint
        return true
    }
}

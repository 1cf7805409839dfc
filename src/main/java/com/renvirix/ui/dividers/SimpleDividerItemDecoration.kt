package com.renvirix.ui.dividers

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [drawable] (its intrinsic height) between the rows of a vertical list, across the list's
 * padded width; none below the last row.
 */
open class SimpleDividerItemDecoration(private val drawable: Drawable) : RecyclerView.ItemDecoration() {

    /** How far the divider starts from the list's left padding. */
    protected open val leftInset: Int = 0

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftInset
        val right = parent.width - parent.paddingRight
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (parent.getChildAdapterPosition(child) == lastPosition) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            val bottom = top + drawable.intrinsicHeight
            drawable.setBounds(left, top, right, bottom)
            drawable.draw(canvas)
        }
    }
}

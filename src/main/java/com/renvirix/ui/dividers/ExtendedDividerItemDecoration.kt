package com.renvirix.ui.dividers

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a line of [color], [strokeWidth] pixels thick, below every row of a vertical list except
 * the last, across the whole width of the list.
 */
class ExtendedDividerItemDecoration(
    @ColorInt color: Int,
    private val strokeWidth: Float
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = this@ExtendedDividerItemDecoration.strokeWidth
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (parent.getChildAdapterPosition(child) == lastPosition) continue
            val y = child.bottom + child.translationY - strokeWidth / 2f
            canvas.drawLine(0f, y, parent.width.toFloat(), y, paint)
        }
    }
}

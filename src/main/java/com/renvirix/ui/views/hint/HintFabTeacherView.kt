/*
 * Draws the floating-action-button hint for the teacher case on the same FAB hint layout as the
 * parent variant, with the hint_fab message instead. On the first draw that finds the child count
 * other than one, it attaches the hint layout, sets the message and places the arrow from the
 * anchor's distance to the right and bottom edges. Each draw then composes a bitmap with a dimmed
 * backdrop, a colorPrimary arched panel and a transparent circle over the button, and copies it
 * onto the canvas.
 */
package com.renvirix.ui.views.hint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvirix.R
import com.renvirix.common.extension.color

@SuppressLint("ViewConstructor")
class HintFabTeacherView(context: Context) : HintView(context) {

    override fun getChildViewLayoutId(): Int = R.layout.layout_hint_fab

    init {
        childLayoutParams.gravity = Gravity.BOTTOM
    }

    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only runs when the child count is not exactly one, so the margins use the view size at
        // that draw; later size changes leave them as they were.
        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)
            childView.findViewById<TextView>(R.id.tv_hint_message).also {
                // This message is the only difference from the parent FAB hint.
                it.setText(R.string.hint_fab)
            }
            childView.findViewById<ImageView>(R.id.iv_arrow_down).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // A 720 x 1280 view with anchorViewX 600 and anchorViewY 1100 gives end margin 120
                // and bottom margin 180.
                params.setMargins(
                    0,
                    0,
                    this@HintFabTeacherView.width - anchorViewX,
                    this@HintFabTeacherView.height - anchorViewY
                )
                layoutParams = params
            }

        }

        canvas.drawBitmap(bitmapDraw(), 0f, 0f, null)
    }

    private fun bitmapDraw(): Bitmap {
        // Composed fresh on each draw; CLEAR below only works because the bitmap has an alpha
        // channel (ARGB_8888).
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        canvas.drawColor(context.color(R.color.hint_background))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = context.color(R.color.colorPrimary)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        canvas.drawRect(
            left.toFloat(),
            childView.top.toFloat(),
            right.toFloat(),
            childView.bottom.toFloat(),
            paint
        )
        // The oval reaches 50 px beyond both sides and 140 px above and below childView.top, so
        // its upper half forms the panel's arched top.
        canvas.drawOval(
            RectF(
                (left - 50).toFloat(),
                (childView.top - 140).toFloat(),
                (right + 50).toFloat(),
                (childView.top + 140).toFloat()
            ), paint
        )
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // With anchorViewX 600, anchorViewWidth 112, getAnchorViewYinHintView() 1000 and
        // anchorViewHeight 112, the cleared circle centres at (656.0, 1056) with radius 67,
        // truncated from 67.2.
        canvas.drawCircle(
            anchorViewX + anchorViewWidth / 2f,
            (getAnchorViewYinHintView() + anchorViewHeight / 2).toFloat(),
            (anchorViewHeight * 0.6).toInt().toFloat(), paint
        )
        return bitmap
    }


}

/*
 * Draws the learning-hub hint overlay: a dimmed backdrop, a colorPrimary panel with an arched top
 * holding the inflated hint layout, and a transparent circle over the anchor. onDraw attaches that
 * layout as the only child, lifts its arrow anchorViewHeight plus 100 px from the bottom, then
 * copies a freshly composed bitmap onto the canvas. The circle is derived from the anchorView
 * values and getAnchorViewYinHintView, in the same way as in the conversations hint.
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
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvirix.R
import com.renvirix.common.extension.color

@SuppressLint("ViewConstructor")
class HintLearnHubView(context: Context) : HintView(context) {

    override fun getChildViewLayoutId(): Int = R.layout.layout_hint_learn_hub

    init {
        childLayoutParams.gravity = Gravity.BOTTOM
    }

    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Attaches childView once; unlike the conversations hint, the arrow keeps no start margin,
        // so its horizontal place comes from the layout alone.
        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)
            childView.findViewById<ImageView>(R.id.iv_arrow_down).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0, 0, 0, anchorViewHeight + 100)
                layoutParams = params
            }

        }
        val bitMap = bitmapDraw()
        if (bitMap != null) {
            canvas?.drawBitmap(bitMap, 0f, 0f, null)
        }
    }


    private fun bitmapDraw(): Bitmap? {
        // Drawn to an offscreen bitmap so CLEAR can cut a hole through the backdrop, which it
        // could not do directly on the view's canvas.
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
        // The oval spans 50 px past each side and 140 px either side of childView.top, rounding
        // the panel's top edge.
        canvas.drawOval(
            RectF(
                (left - 50).toFloat(),
                (childView.top - 140).toFloat(),
                (right + 50).toFloat(),
                (childView.top + 140).toFloat()
            ), paint
        )
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // With anchorViewX 300, anchorViewWidth 150, anchor y 1900 and anchorViewHeight 120, the
        // centre is (375, 1945) and the radius 80.4.
        canvas.drawCircle(
            (anchorViewX + anchorViewWidth / 2).toFloat(),
            (getAnchorViewYinHintView() + anchorViewHeight / 3 + 5).toFloat(),
            (anchorViewHeight * 0.67).toFloat(), paint
        )
        return bitmap
    }


}

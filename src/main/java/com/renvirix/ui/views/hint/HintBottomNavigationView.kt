/*
 * Draws the bottom-navigation hint as a full-size overlay: a dimmed backdrop, a colorPrimary panel
 * with an arched top holding the inflated hint layout, and a transparent strip at the bottom
 * through which the anchored view shows. onDraw first makes the hint layout the only child and
 * lifts its arrow above that strip, then copies a freshly composed bitmap onto the canvas at the
 * origin. Both the strip height and the arrow margin come from anchorViewHeight.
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
class HintBottomNavigationView(context: Context) : HintView(context) {

    override fun getChildViewLayoutId(): Int = R.layout.layout_hint_bottom_navigation

    init {
        childLayoutParams.gravity = Gravity.BOTTOM
    }

    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Re-adds childView whenever the child count is not exactly one, so the hint layout is
        // attached once and its arrow margin set with the current anchorViewHeight.
        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)
            childView.findViewById<ImageView>(R.id.iv_arrow_down).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0, 0, 0, anchorViewHeight)
                layoutParams = params
            }


        }
        val bitMap = bitmapDraw()
        if (bitMap != null) {
            canvas?.drawBitmap(bitMap, 0f, 0f, null)
        }
    }


    private fun bitmapDraw(): Bitmap? {
        // A new bitmap the size of this view on each draw; the shapes below are composed on it and
        // copied in one drawBitmap call.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        canvas.drawColor(
            context.color(R.color.hint_background)
        )
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = context.color(R.color.colorPrimary)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        // The panel stops anchorViewHeight short of the child's bottom, leaving that band to the
        // backdrop until it is cleared below.
        canvas.drawRect(
            left.toFloat(),
            childView.top.toFloat(),
            right.toFloat(),
            childView.bottom.toFloat() - anchorViewHeight,
            paint
        )
        // The oval reaches 50 px past both sides and 140 px above and below childView.top, so only
        // its upper half shows above the panel: with top 1000 it spans y 860 to 1140, an arc
        // peaking 140 px higher.
        canvas.drawOval(
            RectF(
                (left - 50).toFloat(),
                (childView.top - 140).toFloat(),
                (right + 50).toFloat(),
                (childView.top + 140).toFloat()
            ), paint
        )
        // CLEAR makes pixels fully transparent, removing the backdrop over the bottom
        // anchorViewHeight of the child: with bottom 2000 and height 150, the band from 1850 to
        // 2000 is cleared.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        canvas.drawRect(
            left.toFloat(),
            childView.bottom.toFloat() - anchorViewHeight,
            right.toFloat(),
            childView.bottom.toFloat(),
            paint
        )
        return bitmap
    }


}

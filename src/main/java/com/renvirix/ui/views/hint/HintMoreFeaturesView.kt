/*
 * Builds a view-sized overlay bitmap filled with the hint background, paints a primary-colored
 * panel with an oval bulge behind the bottom-aligned hint layout, and clears a circle around the
 * anchor. onDraw attaches the child and places its arrow once, then draws the overlay on every
 * pass; the anchor values come from the HintView base class.
 */
package com.renvirix.ui.views.hint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvirix.R
import com.renvirix.common.extension.color

class HintMoreFeaturesView(context: Context) : HintView(context) {
    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    init {
        childLayoutParams.gravity = Gravity.BOTTOM
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // While the view does not hold exactly one child, it is emptied and childView is added
        // again, so the arrow margins below are applied only on the first draw.
        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)

            val imageViewArrow = childView.findViewById<ImageView>(R.id.iv_arrow_down)

            val lp = imageViewArrow.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(
                0,
                0,
                anchorViewWidth,
                anchorViewHeight
            )
            imageViewArrow.layoutParams = lp

        }

        val bitmap = bitmapDraw() ?: return
        canvas?.drawBitmap(bitmap, 0f, 0f, null)
    }

    private fun bitmapDraw(): Bitmap? {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.TRANSPARENT)

        val canvas = Canvas(bitmap)
        canvas.drawColor(color(context, R.color.hint_background))

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        paint.color = color(context, R.color.colorPrimary)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        canvas.drawRect(
            left.toFloat(),
            childView.top.toFloat(),
            right.toFloat(),
            childView.bottom.toFloat(),
            paint
        )

        // The oval reaches 50 px past each side and 140 px above and below the child's top, so
        // only its upper half shows above the panel; for example, a child top of 1000 gives y from
        // 860 to 1140.
        canvas.drawOval(
            RectF(
                (left - 50).toFloat(),
                (childView.top - 140).toFloat(),
                (right + 50).toFloat(),
                (childView.top + 140).toFloat()
            ), paint
        )


        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // CLEAR makes the circle fully transparent. For an anchor height of 90, its centre sits 35
        // px below the anchor's top and its radius is 60.3 px.
        canvas.drawCircle(
            (anchorViewX + anchorViewWidth / 2).toFloat(),
            (getAnchorViewYinHintView() + anchorViewHeight / 3 + 5).toFloat(),
            (anchorViewHeight * 0.67).toFloat(),
            paint
        )

        return bitmap
    }

    override fun getChildViewLayoutId(): Int {
        return R.layout.layout_hint_more_features
    }
}

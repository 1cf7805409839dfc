/*
 * Draws a view-sized overlay filled with the hint background and paints a primary-colored panel
 * behind the hint layout, with an oval centred on the layout's bottom edge. It then clears the
 * whole band from the top of the view down to the anchor's bottom. onDraw attaches the child and
 * places its arrow once, then redraws the overlay on every pass.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvirix.R
import com.renvirix.common.extension.color

class HintTabNavigationView(context: Context) : HintView(context) {
    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)

            val imageViewArrow = childView.findViewById<ImageView>(R.id.iv_arrow)

            val lp = imageViewArrow.layoutParams as ConstraintLayout.LayoutParams
            // The arrow's top margin lands 50 px below the anchor's bottom; for example, an anchor
            // top of 200 and a height of 100 give a margin of 350.
            lp.setMargins(
                0,
                getAnchorViewYinHintView() + anchorViewHeight + 50,
                0,
                0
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
        canvas.drawColor(color(/* context = */context, /* color = */R.color.hint_background))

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

        // The oval spans 50 px past each side and 140 px above and below the child's bottom, so
        // its lower half rounds off the panel beneath the layout.
        canvas.drawOval(
            RectF(
                (left - 50).toFloat(),
                (childView.bottom - 140).toFloat(),
                (right + 50).toFloat(),
                (childView.bottom + 140).toFloat()
            ), paint
        )


        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // CLEAR empties every pixel across the full width, from the top of the view to the
        // anchor's bottom, which uncovers a whole strip rather than a circular cut-out.
        canvas.drawRect(
            0f,
            0f,
            width.toFloat(),
            (getAnchorViewYinHintView() + anchorViewHeight).toFloat(),
            paint
        )

        return bitmap
    }

    override fun getChildViewLayoutId(): Int {
        return R.layout.layout_hint_tab_navigation;
    }
}

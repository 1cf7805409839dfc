/*
 * Draws a view-sized overlay filled with the hint background, paints a primary-colored panel with
 * a wide oval across the lower part of the hint layout, and clears a circle around the anchor.
 * onDraw attaches the child and positions its arrow under the anchor once, then redraws the
 * overlay on every pass.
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
import com.renvirix.common.extension.dpToPx

class HintTeacherRoleView(context: Context) : HintView(context) {
    override fun getChildViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // This block runs only while the view does not hold exactly one child, so the arrow
        // margins are set on the first draw.
        if (childCount != 1) {
            removeAllViews()
            addView(childView, childLayoutParams)

            val imageViewArrow = childView.findViewById<ImageView>(R.id.iv_arrow)

            val lp = imageViewArrow.layoutParams as ConstraintLayout.LayoutParams
            // Subtracting half of arrowSize shifts the arrow left of anchorViewX. If 90.dpToPx()
            // gives 180, an anchorViewX of 300 yields a start margin of 210.
            val arrowSize = 90.dpToPx()
            lp.setMargins(
                anchorViewX - arrowSize / 2,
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

        // The oval extends 60 px to the left and 500 px to the right. It runs from half the
        // child's height above its bottom to a quarter below; for example, a height of 400 and a
        // bottom of 1200 give y from 1000 to 1300.
        canvas.drawOval(
            RectF(
                (left - 60).toFloat(),
                (childView.bottom - childView.height / 2).toFloat(),
                (right + 500).toFloat(),
                (childView.bottom + childView.height / 4).toFloat()
            ), paint
        )


        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // CLEAR cuts a transparent circle centred on the anchor's middle, with a radius of 0.8
        // times its height, which is 72 px for a height of 90.
        canvas.drawCircle(
            (anchorViewX + anchorViewWidth / 2).toFloat(),
            (getAnchorViewYinHintView() + anchorViewHeight / 2).toFloat(),
            (anchorViewHeight * 0.8).toFloat(),
            paint
        )

        return bitmap
    }

    override fun getChildViewLayoutId(): Int {
        return R.layout.layout_hint_teacher_role
    }
}

/*
 * Renders a signature into a fixed 100×50 white bitmap. A watermark resource is decoded, stretched
 * over the whole bitmap and tinted, then the pad's transparent signature is scaled to fit and
 * drawn on top with the same paint. The decoded watermark is recycled as soon as it has been
 * drawn.
 */
package com.renvirix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import com.renvirix.R
import com.github.gcacace.signaturepad.views.SignaturePad

object BitmapHelper {
    fun getBitmapForSignaturePad(context: Context, signaturePad: SignaturePad): Bitmap {
        val desiredHeight = 50
        val desiredWidth = 100

        val finalSignatureBitmap =
            Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
            }

        val signatureBitmap = signaturePad.transparentSignatureBitmap

        val src = RectF()
        val dst = RectF()
        // fit the watermark and the signature into finalSignatureBitmap

        dst.set(0f, 0f, finalSignatureBitmap.width.toFloat(), finalSignatureBitmap.height.toFloat())
        val matrix = Matrix()
        val canvas = Canvas(finalSignatureBitmap)
        val paint = Paint(
            Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG
        )
        val decodeResourceOptions = BitmapFactory.Options()
        // Setting inScaled to false keeps the watermark at its stored pixel size instead of
        // scaling it for screen density.
        decodeResourceOptions.inScaled = false
        decodeResourceOptions.inDither = false
        decodeResourceOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

        val watermarkBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.ic_watermark,
            decodeResourceOptions
        )
        src.set(0f, 0f, watermarkBitmap.width.toFloat(), watermarkBitmap.height.toFloat())
        // FILL stretches the watermark to the full 100×50, even when its aspect ratio differs.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
        paint.colorFilter = PorterDuffColorFilter(
            Color.parseColor("#5f6e78"),
            PorterDuff.Mode.SRC_IN
        )
        canvas.drawBitmap(watermarkBitmap, matrix, paint)
        watermarkBitmap.recycle()

        src.set(0f, 0f, signatureBitmap.width.toFloat(), signatureBitmap.height.toFloat())
        // CENTER keeps the aspect ratio, and paint still carries the tint filter, so the signature
        // is recoloured too. A 600×200 signature scales by 1/6 to 100×33 and is centred about 8 px
        // down.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(signatureBitmap, matrix, paint)

        return finalSignatureBitmap
    }
}

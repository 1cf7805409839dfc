/*
 * Extension helpers that turn a Drawable into a Bitmap and a Bitmap into a PNG Base64 string, plus
 * density scaling and a clock read.
 */
package com.renvirix.richeditor

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import java.io.ByteArrayOutputStream

fun Bitmap.toBase64(): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 has no effect.
    this.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP)
}

fun Drawable.toBitmap(): Bitmap {
    (this as? BitmapDrawable)?.let { return it.bitmap }

    // Drawables without an intrinsic size report a value below 1; they fall back to 1 pixel so
    // createBitmap gets a valid size.
    val width = intrinsicWidth.takeIf { it > 0 } ?: 1
    val height = intrinsicHeight.takeIf { it > 0 } ?: 1
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    this.setBounds(0, 0, canvas.width, canvas.height)
    this.draw(canvas)
    return bitmap
}

fun Context.decodeResource(resId: Int): Bitmap {
    return BitmapFactory.decodeResource(resources, resId)
}

/**
 * Divides by density and truncates: at density 2.0, getDp(30) is 15 and getDp(3) is 1.
 */
fun getDp(dp: Int) = (dp / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Multiplies and truncates: at density 2.75, getPx(10) is 27.
 */
fun getPx(px: Int) = (px * Resources.getSystem().displayMetrics.density).toInt()

fun getCurrentTime() = System.currentTimeMillis()

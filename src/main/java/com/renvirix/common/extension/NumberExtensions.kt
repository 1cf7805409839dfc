package com.renvirix.common.extension

import android.content.res.Resources
import java.text.DecimalFormat
import kotlin.math.roundToInt

private const val BYTES_IN_MEGABYTE = 1024L * 1024L
private const val BYTES_IN_GIGABYTE = 1024.0 * 1024.0 * 1024.0
private const val MEGABYTES_IN_GIGABYTE = 1024f

/** Megabytes to bytes: 200L.toBytesFromMb() is 209 715 200. */
fun Long.toBytesFromMb(): Long = this * BYTES_IN_MEGABYTE

/** Bytes to gigabytes. */
fun Double.toGigabytes(): Float = (this / BYTES_IN_GIGABYTE).toFloat()

/** Bytes to gigabytes. */
fun Long.toGigabytes(): Float = toDouble().toGigabytes()

/**
 * A size in gigabytes as display text: below one gigabyte in whole megabytes ("512 MB"), from
 * one gigabyte on in gigabytes with up to two decimals ("1.5 GB").
 */
fun Float.toMegabytesFormat(): String =
    if (this < 1f) {
        "${(this * MEGABYTES_IN_GIGABYTE).roundToInt()} MB"
    } else {
        "${DecimalFormat("#.##").format(this)} GB"
    }

/** Density-independent pixels to pixels, rounded (see Context.dpToPx). */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Density-independent pixels to pixels, rounded. */
fun Float.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

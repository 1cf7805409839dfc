/*
 * Builds composite, rounded and tinted drawables. Two drawables can be stacked into a
 * LayerDrawable with separate per-layer insets. A bitmap can be scaled and wrapped as a rounded
 * drawable whose corner radius comes from the source width. A tint can be applied with the color
 * filter API that suits the running Android version.
 */
package com.renvirix.common.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Size

import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

fun combineDrawable(
    firstDrawable: Drawable,
    secondDrawable: Drawable,
    firstDrawableInsets: Inset = Inset(),
    secondDrawableInsets: Inset = Inset()
): Drawable {
    // The first drawable is layer 0 and is drawn beneath the second. The insets below address the
    // layers by those indexes.
    val layerDrawable = LayerDrawable(
        arrayOf(
            firstDrawable,
            secondDrawable
        )
    )
    layerDrawable.setLayerInset(
        0,
        firstDrawableInsets.left,
        firstDrawableInsets.top,
        firstDrawableInsets.right,
        firstDrawableInsets.bottom
    )
    layerDrawable.setLayerInset(
        1,
        secondDrawableInsets.left,
        secondDrawableInsets.top,
        secondDrawableInsets.right,
        secondDrawableInsets.bottom
    )
    return layerDrawable
}

fun Bitmap.toRoundDrawable(resources: Resources, size: Size, radius: Int): Drawable {
    // The bitmap is scaled, not cropped, to the requested size, so the aspect ratio can change.
    val cropped = Bitmap.createScaledBitmap(this, size.width, size.height, true)
    val drawable = RoundedBitmapDrawableFactory.create(resources, cropped)
    drawable.intrinsicWidth.run {
        // Corner radius is based on the source bitmap's width
        drawable.cornerRadius = (width / 2f - radius * 2)
        drawable.setAntiAlias(true)
        return drawable
    }
}

fun Drawable.setTintVersionAware(context: Context, @ColorRes color: Int) {
    // Both branches use SRC_IN, which keeps the drawable's alpha shape and fills it with the
    // color. On Q and above the color is resolved with Context.getColor. Older versions resolve it
    // through the ContextCompat based color helper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.colorFilter =
            BlendModeColorFilter(context.getColor(color), BlendMode.SRC_IN)
    } else {
        this.setColorFilter(
            context.color(color),
            PorterDuff.Mode.SRC_IN
        )
    }
}

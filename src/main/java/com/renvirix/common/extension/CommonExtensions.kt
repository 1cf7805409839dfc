package com.renvirix.common.extension

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.webkit.MimeTypeMap
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.Locale

/** Insets of a drawable layer, in pixels (see combineDrawable). */
data class Inset(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)

/**
 * A click listener that passes on one click and drops the clicks that follow it within
 * [interval] milliseconds (a double tap opens a screen once).
 */
class OnSingleClickListener(
    private val clickListener: View.OnClickListener,
    private val interval: Long = DEFAULT_CLICK_INTERVAL
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        clickListener.onClick(view)
    }

    companion object {
        const val DEFAULT_CLICK_INTERVAL = 600L
    }
}

/** Call form of Context.color: the colour [colorRes] resolves to. */
@ColorInt
fun color(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** "monday" -> "Monday", in the device locale; an empty string stays empty. */
fun String.capitalizeFirstLetter(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/**
 * True when the content behind this uri has one of [mimeTypes]. The type comes from the content
 * resolver, or from the file extension when the resolver does not know it. Wildcards such as
 * "image/\*" match every subtype.
 */
fun Uri.isSupportedMimeType(context: Context, mimeTypes: Array<String>): Boolean {
    val type = context.contentResolver.getType(this)
        ?: MimeTypeMap.getFileExtensionFromUrl(toString())
            ?.takeIf { it.isNotEmpty() }
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.ROOT)) }
        ?: return false
    return mimeTypes.any { supported ->
        if (supported.endsWith("/*")) {
            type.startsWith(supported.removeSuffix("*"), ignoreCase = true)
        } else {
            supported.equals(type, ignoreCase = true)
        }
    }
}

/**
 * Runs [transform] on every element concurrently (on the IO dispatcher) and keeps the non-null
 * results, in the order of the elements. The calling thread waits for all of them, so call it
 * from background work only. If one transform throws, the others are cancelled and the exception
 * is rethrown.
 */
fun <T, R : Any> Iterable<T>.mapNotNullAsync(transform: suspend (T) -> R?): List<R> =
    runBlocking {
        map { async(Dispatchers.IO) { transform(it) } }.awaitAll().filterNotNull()
    }

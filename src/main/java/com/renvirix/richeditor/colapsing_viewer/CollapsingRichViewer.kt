package com.renvirix.richeditor.colapsing_viewer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/**
 * A read-only viewer of rich (HTML) text that is cut to a few lines with an ellipsis until
 * [setMaxLines] lifts the limit; [isEllipsize] tells, once laid out, whether the text was cut.
 */
class CollapsingRichViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // A layout that sets android:maxLines keeps its own limit (e.g. a full-text screen).
        if (attrs?.getAttributeValue(ANDROID_NS, "maxLines") == null) maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
    }

    /** Shows [html] as styled text. */
    fun setContent(html: String?) {
        text = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /** Same as [setContent]. */
    fun setHtml(html: String?) = setContent(html)

    /** True when the laid-out text does not fit in the shown lines (some of it is cut). */
    val isEllipsize: Boolean
        get() {
            val textLayout = layout ?: return false
            if (textLayout.lineCount == 0) return false
            if (textLayout.lineCount > maxLines) return true
            return textLayout.getEllipsisCount(textLayout.lineCount - 1) > 0
        }

    private companion object {
        const val COLLAPSED_LINES = 4
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}

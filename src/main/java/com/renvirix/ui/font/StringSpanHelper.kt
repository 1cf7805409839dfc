/*
 * Returns a copy of the string with the first occurrence of each listed substring set in bold.
 */
package com.renvirix.ui.font

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

fun String.setBoldPart(boldStringPart: List<String>): SpannableStringBuilder {
    return SpannableStringBuilder(this).apply {
        boldStringPart.forEach { boldText ->
            if (boldText.isNotEmpty()) {
                // Only the first match is found, so "a b a" with ["a"] bolds only index 0;
                // substrings that are absent are ignored.
                val indexStart = indexOf(boldText)
                if (indexStart >= 0) {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        indexStart,
                        indexStart + boldText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }
}

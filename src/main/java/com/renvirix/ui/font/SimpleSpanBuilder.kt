/*
 * Collects text pieces with their character styles and records each piece's start offset as it is
 * added. build() then creates one SpannableStringBuilder from the whole text and applies each
 * piece's styles over its own range. plus and append do the same thing. Spans are copied with
 * their offset, so the same Span can be added at several positions.
 */
package com.renvirix.ui.font

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle

class SimpleSpanBuilder {

    private val spanSections = mutableListOf<Span>()
    private val stringBuilder = StringBuilder()

    constructor()
    constructor(text: String, vararg styles: CharacterStyle) : this() {
        plus(Span(text, *styles))
    }

    fun plus(span: Span): SimpleSpanBuilder {
        // The offset is taken before appending: after "Hi " (length 3), "Bob" starts at 3 and
        // covers 3 to 6.
        spanSections.add(span.setIndex(stringBuilder.length))
        stringBuilder.append(span.text)
        return this
    }

    fun append(span: Span): SimpleSpanBuilder {
        spanSections.add(span.setIndex(stringBuilder.length))
        stringBuilder.append(span.text)
        return this
    }

    fun build(): SpannableStringBuilder {
        val spanStringBuilder = SpannableStringBuilder(stringBuilder.toString())
        // Styles are applied only after the full text exists, so the offsets recorded earlier
        // match the final string.
        spanSections.forEach { span ->
            span.apply(spanStringBuilder)
        }
        return spanStringBuilder
    }

    override fun toString(): String {
        return stringBuilder.toString()
    }

    class Span {

        /**
         * Stays 0 for the text-only constructor, which builds Spans that have no position yet.
         */
        private var startIndex = 0
        internal var text: String
        private var styles: Array<out CharacterStyle>

        constructor(index: Int, text: String, vararg styles: CharacterStyle) {
            startIndex = index
            this.text = text
            this.styles = styles
        }

        constructor(text: String, vararg styles: CharacterStyle) {
            this.text = text
            this.styles = styles
        }

        // Returns a copy of this span positioned at the given offset
        internal fun setIndex(index: Int): Span {
            return Span(index, text, *styles)
        }

        internal fun apply(spanStringBuilder: SpannableStringBuilder?) {
            if (spanStringBuilder == null) return
            styles.forEach { style ->
                spanStringBuilder.setSpan(style, startIndex, startIndex + text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }


    }
}

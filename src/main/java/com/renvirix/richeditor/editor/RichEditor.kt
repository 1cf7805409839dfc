package com.renvirix.richeditor.editor

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

/**
 * A text editor whose content is HTML: [html] reads the styled text as HTML and sets it from HTML.
 * Bold, italic, underline and bullet lists are applied by [toggleFormat] (see TextEditControls);
 * with no selection a toggle applies to the text typed next at the cursor.
 */
class RichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Called with the editor's HTML after every change of text or formatting. */
    fun interface OnTextChangeListener {
        fun onTextChange(text: String)
    }

    enum class Format { BOLD, ITALIC, UNDERLINE, BULLET }

    private var onTextChangeListener: OnTextChangeListener? = null
    private val selectionListeners = mutableListOf<() -> Unit>()

    // Formats toggled at the cursor with no selection; applied to the text typed next.
    private val pending = mutableMapOf<Format, Boolean>()

    // The HTML last given to the setter, kept while the text is unchanged so it reads back as given.
    private var givenHtml: String? = null
    private var settingHtml = false
    private var inTextChange = false
    private var insertStart = 0
    private var insertEnd = 0

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        if (attrs?.getAttributeValue(ANDROID_NS, "gravity") == null) gravity = Gravity.TOP or Gravity.START
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                inTextChange = true
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                insertStart = start
                insertEnd = start + count
            }

            override fun afterTextChanged(s: Editable) {
                if (!settingHtml) {
                    givenHtml = null
                    if (insertEnd > insertStart) onInserted(s, insertStart, insertEnd)
                    normaliseBullets(s)
                    notifyChanged()
                }
                inTextChange = false
            }
        })
    }

    /** The content as HTML; null or empty clears the editor. */
    var html: String?
        get() {
            givenHtml?.let { return it }
            val content = text ?: return ""
            if (content.isEmpty()) return ""
            return HtmlCompat.toHtml(content, HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL).trim()
        }
        set(value) {
            settingHtml = true
            pending.clear()
            try {
                val spanned = HtmlCompat.fromHtml(value.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                val builder = SpannableStringBuilder(spanned)
                // Paragraph tags leave line breaks at the end that were not typed.
                while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') {
                    builder.delete(builder.length - 1, builder.length)
                }
                setText(builder)
                text?.let { normaliseBullets(it) }
                givenHtml = value.orEmpty()
            } finally {
                settingHtml = false
            }
            setSelection(length())
            notifyChanged()
        }

    fun setOnTextChangeListener(listener: OnTextChangeListener?) {
        onTextChangeListener = listener
    }

    /** [listener] is called when the cursor or selection moves, so controls can show the formats there. */
    fun addOnSelectionChangeListener(listener: () -> Unit) {
        selectionListeners.add(listener)
    }

    /** Takes the focus away from the editor and hides the keyboard it opened. */
    fun clearFocusEditor() {
        if (hasFocus()) {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
        clearFocus()
    }

    /** True when [format] is on at the selection (the whole selection, or the cursor's position). */
    fun isFormatActive(format: Format): Boolean {
        pending[format]?.let { if (selectionStart == selectionEnd) return it }
        val content = text ?: return false
        val start = selectionStart.coerceAtLeast(0)
        val end = selectionEnd.coerceAtLeast(0)
        if (format == Format.BULLET) {
            return paragraphStarts(content, start, end).all { hasBullet(content, it) }
        }
        if (start == end) {
            return start > 0 && covered(content, format, start - 1, start)
        }
        return covered(content, format, start, end)
    }

    /** Switches [format] on or off for the selection, or for what is typed next at the cursor. */
    fun toggleFormat(format: Format) {
        val content = text ?: return
        val start = selectionStart.coerceAtLeast(0)
        val end = selectionEnd.coerceAtLeast(0)
        val on = !isFormatActive(format)
        if (format == Format.BULLET) {
            val paragraphs = paragraphStarts(content, start, end)
            if (on && paragraphs.size == 1 && paragraphEnd(content, paragraphs[0]) == paragraphs[0]) {
                pending[format] = true // an empty line gets its bullet with the first character
            } else {
                paragraphs.forEach { setBullet(content, it, on) }
                pending.remove(format)
            }
        } else if (start == end) {
            pending[format] = on
        } else {
            setStyle(content, format, start, end, on)
        }
        givenHtml = null
        notifyChanged()
        notifySelection()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Moving the cursor drops toggles made for typing at the old place; typing keeps them.
        @Suppress("SENSELESS_COMPARISON")
        if (!inTextChange && pending != null) pending.clear()
        @Suppress("SENSELESS_COMPARISON")
        if (selectionListeners != null) notifySelection()
    }

    private fun onInserted(s: Editable, start: Int, end: Int) {
        pending.forEach { (format, on) ->
            if (format == Format.BULLET) {
                if (on) paragraphStarts(s, start, end).forEach { setBullet(s, it, true) }
            } else {
                setStyle(s, format, start, end, on)
            }
        }
        // A line break typed at the end of a list item starts the next item; one typed on an
        // empty item ends the list.
        val endedParagraph = paragraphStart(s, start)
        if (s.subSequence(start, end).endsWith("\n") && paragraphEnd(s, end) == end &&
            endedParagraph < start && hasBullet(s, endedParagraph)
        ) {
            pending.clear()
            pending[Format.BULLET] = true
        } else if (pending[Format.BULLET] == true) {
            pending.remove(Format.BULLET)
        }
    }

    private fun notifyChanged() {
        onTextChangeListener?.onTextChange(html.orEmpty())
    }

    private fun notifySelection() = selectionListeners.forEach { it() }

    // Character styles

    private fun spansOf(s: Spanned, format: Format, start: Int, end: Int): List<Any> = when (format) {
        Format.BOLD -> s.getSpans(start, end, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        Format.ITALIC -> s.getSpans(start, end, StyleSpan::class.java).filter { it.style == Typeface.ITALIC }
        Format.UNDERLINE -> s.getSpans(start, end, UnderlineSpan::class.java).toList()
        Format.BULLET -> s.getSpans(start, end, BulletSpan::class.java).toList()
    }

    private fun newSpan(format: Format): Any = when (format) {
        Format.BOLD -> StyleSpan(Typeface.BOLD)
        Format.ITALIC -> StyleSpan(Typeface.ITALIC)
        Format.UNDERLINE -> UnderlineSpan()
        Format.BULLET -> BulletSpan()
    }

    private fun covered(s: Spanned, format: Format, start: Int, end: Int): Boolean {
        var pos = start
        val spans = spansOf(s, format, start, end).sortedBy { s.getSpanStart(it) }
        for (span in spans) {
            if (s.getSpanStart(span) > pos) return false
            pos = maxOf(pos, s.getSpanEnd(span))
            if (pos >= end) return true
        }
        return pos >= end
    }

    private fun setStyle(s: Editable, format: Format, start: Int, end: Int, on: Boolean) {
        var from = start
        var to = end
        // Spans touching the range are cut out of it (off) or merged with it (on).
        for (span in spansOf(s, format, maxOf(0, start - 1), minOf(s.length, end + 1))) {
            val spanStart = s.getSpanStart(span)
            val spanEnd = s.getSpanEnd(span)
            if (spanEnd < start || spanStart > end) continue
            s.removeSpan(span)
            if (on) {
                from = minOf(from, spanStart)
                to = maxOf(to, spanEnd)
            } else {
                if (spanStart < start) s.setSpan(newSpan(format), spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                if (spanEnd > end) s.setSpan(newSpan(format), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        if (on && to > from) s.setSpan(newSpan(format), from, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    // Bullet lists: one paragraph span a line, as HtmlCompat reads and writes <ul><li>

    private fun paragraphStart(s: CharSequence, pos: Int): Int {
        var i = pos.coerceIn(0, s.length)
        while (i > 0 && s[i - 1] != '\n') i--
        return i
    }

    /** The end of the paragraph starting at [start], before its line break. */
    private fun paragraphEnd(s: CharSequence, start: Int): Int {
        var i = start
        while (i < s.length && s[i] != '\n') i++
        return i
    }

    private fun paragraphStarts(s: CharSequence, start: Int, end: Int): List<Int> {
        val result = mutableListOf<Int>()
        var pos = paragraphStart(s, start)
        while (true) {
            result.add(pos)
            val lineEnd = paragraphEnd(s, pos)
            if (lineEnd >= end || lineEnd >= s.length) break
            pos = lineEnd + 1
        }
        return result
    }

    private fun hasBullet(s: Spanned, paragraph: Int): Boolean {
        val lineEnd = paragraphEnd(s, paragraph)
        return s.getSpans(paragraph, maxOf(lineEnd, paragraph), BulletSpan::class.java).any {
            s.getSpanStart(it) <= paragraph && s.getSpanEnd(it) > paragraph ||
                s.getSpanStart(it) == paragraph
        }
    }

    private fun setBullet(s: Editable, paragraph: Int, on: Boolean) {
        val lineEnd = paragraphEnd(s, paragraph)
        if (on) {
            if (hasBullet(s, paragraph) || lineEnd == paragraph) return
            val spanEnd = if (lineEnd < s.length) lineEnd + 1 else lineEnd
            s.setSpan(BulletSpan(), paragraph, spanEnd, Spanned.SPAN_PARAGRAPH)
        } else {
            s.getSpans(paragraph, maxOf(lineEnd, paragraph), BulletSpan::class.java)
                .filter { s.getSpanStart(it) <= paragraph && s.getSpanEnd(it) > paragraph || s.getSpanStart(it) == paragraph }
                .forEach { s.removeSpan(it) }
        }
    }

    /** Gives every bulleted paragraph a span of its own, so each line shows and saves as one item. */
    private fun normaliseBullets(s: Editable) {
        val spans = s.getSpans(0, s.length, BulletSpan::class.java)
        if (spans.isEmpty()) return
        val paragraphs = sortedSetOf<Int>()
        for (span in spans) {
            val spanStart = s.getSpanStart(span)
            val spanEnd = s.getSpanEnd(span)
            s.removeSpan(span)
            if (spanStart < 0) continue
            paragraphs.addAll(paragraphStarts(s, spanStart, maxOf(spanStart, spanEnd - 1)))
        }
        paragraphs.forEach { setBullet(s, it, true) }
    }

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}

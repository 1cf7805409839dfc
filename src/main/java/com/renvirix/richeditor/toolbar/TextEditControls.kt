/*
 * Builds a horizontal toolbar of four text-format toggles and keeps their look in step with a
 * RichEditor. The init block creates each button through addButton, which files it under its
 * RichEditor.Format, then updateStates shows them all disabled because no editor is attached yet.
 * Once setRichEditor stores an editor and subscribes to its selection changes, a click calls
 * toggleFormat and every refresh asks isFormatActive for each format.
 */
package com.renvirix.richeditor.toolbar

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.richeditor.getPx

/**
 * A row of formatting buttons (bold, italic, underline, bullet list) that act on the [RichEditor]
 * given to [setRichEditor] and show which formats are on at its cursor.
 */
class TextEditControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var editor: RichEditor? = null
    /**
     * Insertion order matches the order the buttons are added to the row, so updateStates walks
     * them left to right.
     */
    private val buttons = linkedMapOf<RichEditor.Format, AppCompatTextView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addButton(RichEditor.Format.BOLD, "B", "Bold") { typeface = Typeface.DEFAULT_BOLD }
        // Passing the current typeface keeps its family and only adds the italic style.
        addButton(RichEditor.Format.ITALIC, "I", "Italic") { setTypeface(typeface, Typeface.ITALIC) }
        addButton(RichEditor.Format.UNDERLINE, "U", "Underline") {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        addButton(RichEditor.Format.BULLET, "\u2022", "Bullet list") {}
        // With editor still null this leaves every button disabled and dimmed.
        updateStates()
    }

    /** Attaches the controls to [richEditor]: the buttons format its text. */
    fun setRichEditor(richEditor: RichEditor) {
        editor = richEditor
        richEditor.addOnSelectionChangeListener { updateStates() }
        updateStates()
    }

    private fun addButton(format: RichEditor.Format, label: String, description: String, style: AppCompatTextView.() -> Unit) {
        val button = AppCompatTextView(context).apply {
            text = label
            contentDescription = description
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            minWidth = getPx(48)
            minHeight = getPx(48)
            // The editor keeps the focus (and the keyboard) while a button is pressed.
            isFocusable = false
            isFocusableInTouchMode = false
            val outValue = TypedValue()
            // The ripple background is set only when the theme defines selectableItemBackground;
            // otherwise the button keeps no background.
            if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
                setBackgroundResource(outValue.resourceId)
            }
            // Runs after the shared setup, so a format's style can override the default text
            // appearance.
            style()
            // Clicks before setRichEditor do nothing; after a toggle, the states refresh at once
            // rather than waiting for a selection change.
            setOnClickListener { editor?.let { it.toggleFormat(format); updateStates() } }
        }
        buttons[format] = button
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun updateStates() {
        val richEditor = editor
        buttons.forEach { (format, button) ->
            val active = richEditor?.isFormatActive(format) == true
            button.isSelected = active
            button.isEnabled = richEditor != null
            button.alpha = if (active) 1f else INACTIVE_ALPHA
        }
    }

    private companion object {
        const val INACTIVE_ALPHA = 0.5f
    }
}

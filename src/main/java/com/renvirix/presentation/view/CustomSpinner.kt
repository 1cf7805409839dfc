package com.renvirix.presentation.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * A labelled drop-down field (a material exposed drop-down menu): the label is the layout's hint
 * ([setHint] / [setSpinnerLabel]), the choices come from [setAdapter], the chosen one shows in the
 * field and its position is [selectedItemPosition] (-1 while nothing is chosen). A choice clears
 * an error set with [setError].
 */
class CustomSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    private val dropDown = MaterialAutoCompleteTextView(getContext())

    private var items: Array<String> = emptyArray()

    private var itemClickListener: AdapterView.OnItemClickListener? = null

    /** The position of the chosen item, -1 while nothing is chosen. */
    var selectedItemPosition: Int = -1
        private set

    init {
        dropDown.inputType = InputType.TYPE_NULL
        dropDown.keyListener = null
        addView(
            dropDown,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        endIconMode = END_ICON_DROPDOWN_MENU
        dropDown.setOnItemClickListener { parent, view, position, id ->
            selectedItemPosition = position
            error = null
            isErrorEnabled = false
            itemClickListener?.onItemClick(parent, view, position, id)
        }
    }

    /** The choices ([adapter]) and their texts ([items], in the adapter's order). */
    fun <T> setAdapter(adapter: T, items: Array<String>) where T : ListAdapter, T : android.widget.Filterable {
        this.items = items
        dropDown.setAdapter(adapter)
        if (selectedItemPosition !in items.indices) {
            selectedItemPosition = -1
        }
    }

    /** Shows the item at [position] as the chosen one (without telling the click listener). */
    fun setSelection(position: Int) {
        if (position !in items.indices) return
        selectedItemPosition = position
        dropDown.setText(items[position], false)
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setSpinnerLabel(label: String) {
        hint = label
    }

    fun setSpinnerIcon(@DrawableRes icon: Int) {
        setStartIconDrawable(icon)
    }
}

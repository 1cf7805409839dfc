/*
 * Shows the editable options of a stored survey message, one text field and one delete icon per
 * row. It sends edits, delete taps and loss of focus to an OptionChangedListener and never edits
 * its own items. The adapter inflates item_survey_options, and each holder shows
 * MessageSurveyOptions.optionText. The companion binding class attaches the focus and text
 * listeners that call onFocusTextChanged and onOptionTextChanged. Each callback names the row by
 * the holder's adapterPosition at event time. The diff callback matches rows by text and rebinds
 * them when the order changes.
 */
package com.renvirix.presentation.adapter.messages

import android.app.Activity
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import butterknife.BindView
import butterknife.OnFocusChange
import butterknife.OnTextChanged
import com.renvirix.R
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.presentation.base.adapter.BaseListAdapter
import com.renvirix.presentation.base.adapter.BaseRecyclerViewHolder
import com.google.android.material.textfield.TextInputEditText

class SurveyOptionsAdapter(val listener: OptionChangedListener) :
    BaseListAdapter<MessageSurveyOptions, SurveyOptionsAdapter.SurveyOptionsViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyOptionsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_survey_options, parent, false)

        return SurveyOptionsViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: SurveyOptionsViewHolder, position: Int) {
        // If the item comes back null, the holder is not rebound and keeps whatever it last
        // showed.
        getItem(position)?.let { holder.onBindViewHolder(it) }
    }

    inner class SurveyOptionsViewHolder(
        view: View,
        val listener: OptionChangedListener
    ) : BaseRecyclerViewHolder<MessageSurveyOptions>(view) {

        @BindView(R.id.et_option) lateinit var etOption: TextInputEditText
        @BindView(R.id.iv_delete) lateinit var ivDelete: ImageView

        override fun onBindViewHolder(item: MessageSurveyOptions) {
            etOption.setHorizontallyScrolling(false)
            etOption.maxLines = 10
            // setText fires the text watcher, so each bind reports the row's own text through
            // onOptionChanged.
            etOption.setText(item.optionText)
            // The delete icon shows only for a non-empty, unfocused field. A focused or empty
            // field hides it.
            if (etOption.text.isNullOrEmpty() || etOption.hasFocus()) {
                ivDelete.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
            }
            // On API 23 and below, a call with a null event does not end editing. When the test
            // passes, returning true consumes the action, and clearing focus then leads to
            // onOptionClearedFocus.
            etOption.setOnEditorActionListener { v, actionId, event ->
                // Up to API 23 a key-down event ends editing, later only the Done action does
                if (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                            event != null && event.action == KeyEvent.ACTION_DOWN
                        else
                            actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    v.clearFocus()
                    // Hide keyboard
                    val imm: InputMethodManager =
                        v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    true
                } else {
                    false
                }
            }

            // adapterPosition is read at click time and may be -1 (NO_POSITION) while the row is
            // being removed.
            ivDelete.setOnSingleClickListener { listener.onDeleteOptionClicked(adapterPosition) }
        }

        @OnFocusChange(R.id.et_option)
        fun onFocusTextChanged(v: View, hasFocus: Boolean) {
            // This uses the same visibility rule as bind, so the icon hides when focus arrives and
            // returns when focus leaves a non-empty field.
            if (etOption.text.isNullOrEmpty() || etOption.hasFocus()) {
                ivDelete.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
            }
            // Only losing focus is reported to the listener.
            if (!hasFocus) {
                listener.onOptionClearedFocus()
            }
        }

        @OnTextChanged(R.id.et_option)
        fun onOptionTextChanged(s: CharSequence) {
            // This fires for typed edits and for the setText call in bind alike.
            listener.onOptionChanged(s, adapterPosition)
        }
    }

    interface OptionChangedListener {
        fun onOptionChanged(text: CharSequence, position: Int)
        fun onDeleteOptionClicked(position: Int)
        fun onOptionClearedFocus()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageSurveyOptions>() {
            override fun areItemsTheSame(
                oldItem: MessageSurveyOptions,
                newItem: MessageSurveyOptions
            ): Boolean {
                // Two rows are the same item when their texts match. Editing "Red" to "Blue"
                // therefore looks like one row removed and another inserted.
                return oldItem.optionText == newItem.optionText
            }

            override fun areContentsTheSame(
                oldItem: MessageSurveyOptions,
                newItem: MessageSurveyOptions
            ): Boolean {
                // If the text stays "Red" but optionOrder goes from 1 to 2, the row counts as the
                // same item with changed contents and is rebound in place.
                return oldItem.optionText == newItem.optionText &&
                        oldItem.optionOrder == newItem.optionOrder
            }
        }
    }
}

/*
 * Shows an editable list of survey options, one text field and one delete icon per row. It reports
 * edits, delete taps and loss of focus to an OptionChangedListener, and the adapter itself never
 * changes its items. The adapter inflates item_survey_options, and each holder fills its field
 * from SurveyOption.text when bound. The companion binding class attaches the focus and text
 * listeners that call onFocusTextChanged and onOptionTextChanged. Each callback names the row by
 * the holder's adapterPosition at the moment of the event.
 */
package com.renvirix.presentation.adapter.messages

import android.app.Activity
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
import com.renvirix.data.model.message.survey.SurveyOption
import com.renvirix.presentation.base.adapter.BaseListAdapter
import com.renvirix.presentation.base.adapter.BaseRecyclerViewHolder
import com.google.android.material.textfield.TextInputEditText

class SurveyNewOptionsAdapter(val listener: OptionChangedListener) :
    BaseListAdapter<SurveyOption, SurveyNewOptionsAdapter.SurveyOptionsViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : SurveyOptionsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_survey_options, parent,false)

        return SurveyOptionsViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: SurveyOptionsViewHolder, position: Int) {
        // If the item comes back null, the holder is not rebound and keeps whatever it last
        // showed.
        getItem(position)?.let { holder.onBindViewHolder(it) }
    }

    inner class SurveyOptionsViewHolder(view: View, val listener: OptionChangedListener) : BaseRecyclerViewHolder<SurveyOption>(view) {

        @BindView(R.id.et_option) lateinit var etOption: TextInputEditText
        @BindView(R.id.iv_delete) lateinit var ivDelete: ImageView

        override fun onBindViewHolder(item: SurveyOption) {
            etOption.setHorizontallyScrolling(false)
            etOption.maxLines = 10
            // setText also fires the text watcher, so every bind reports the row's own text back
            // through onOptionChanged with this position.
            etOption.setText(item.text)
            // The delete icon shows only for a non-empty, unfocused field. "Red" while typing
            // hides it, "Red" after focus leaves shows it, and an empty field never shows it.
            if (etOption.text.isNullOrEmpty() || etOption.hasFocus()) {
                ivDelete.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
            }
            // Returning true consumes the Done action. Clearing focus then runs
            // onFocusTextChanged, which reports onOptionClearedFocus.
            etOption.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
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

            // The position is read at click time, so it follows moves made since bind. It can be
            // -1 (NO_POSITION) while the row is being removed.
            ivDelete.setOnSingleClickListener { listener.onDeleteOptionClicked(adapterPosition) }
        }

        @OnFocusChange(R.id.et_option)
        fun onFocusTextChanged(v: View, hasFocus: Boolean) {
            // This uses the same visibility rule as bind, so the icon hides as soon as the field
            // gains focus and returns when focus leaves a non-empty field.
            if (etOption.text.isNullOrEmpty() || etOption.hasFocus()) {
                ivDelete.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
            }
            // Only losing focus is reported; gaining focus just updates the icon.
            if (!hasFocus) {
                listener.onOptionClearedFocus()
            }
        }

        @OnTextChanged(R.id.et_option)
        fun onOptionTextChanged(s: CharSequence) {
            // This runs for typed edits and also for the setText call during bind.
            listener.onOptionChanged(s, adapterPosition)
        }
    }

    interface OptionChangedListener {
        fun onOptionChanged(text: CharSequence, position: Int)
        fun onDeleteOptionClicked(position: Int)
        fun onOptionClearedFocus()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SurveyOption>() {
            override fun areItemsTheSame(
                oldItem: SurveyOption,
                newItem: SurveyOption
            ): Boolean {
                // Identity is plain equality, so whether an edited option counts as the same item
                // depends on SurveyOption's equals.
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: SurveyOption,
                newItem: SurveyOption
            ): Boolean {
                return oldItem == newItem && oldItem == newItem
            }
        }
    }
}

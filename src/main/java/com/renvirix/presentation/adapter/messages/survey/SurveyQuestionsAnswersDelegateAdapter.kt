/*
 * Each function builds an adapterdelegates delegate for one SurveyQuestionItem subtype. The
 * adapter passed in is the one a row asks to redraw itself after a choice. The delegates hold no
 * answers: the callbacks update the caller's state, and each bind rebuilds the controls from the
 * item's current selection.
 */
package com.renvirix.presentation.adapter.messages.survey

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.databinding.ItemSurveyQuestionMultipleChoiceBinding
import com.renvirix.databinding.ItemSurveyQuestionPlainTextBinding
import com.renvirix.databinding.ItemSurveyQuestionSingleChoiceBinding
import com.renvirix.domain.model.SurveyQuestionItem
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * Delegates for the answering list of a survey, one per SurveyQuestionItem kind. Choosing an
 * option reports (questionId, optionId) through the given callbacks and redraws the row; a text
 * answer reports (questionId, text) on every change.
 */
object SurveyQuestionsAnswersDelegateAdapter {

    /**
     * A mandatory question is wrapped in the msg_survey_question_mandatory format, with the
     * question text as its argument. Other questions show the text unchanged.
     */
    private fun questionTitle(view: View, item: SurveyQuestionItem): String =
        if (item.isMandatory) view.context.getString(R.string.msg_survey_question_mandatory, item.questionText)
        else item.questionText

    /** One radio button per option; tapping the chosen option again clears the answer. */
    fun singleChoiceDelegate(
        adapter: RecyclerView.Adapter<*>,
        replaceAnswer: (questionId: String, optionId: String) -> Unit,
        removeOption: (questionId: String, optionId: String) -> Unit,
    ) = adapterDelegateViewBinding<SurveyQuestionItem.SingleChoice, SurveyQuestionItem, ItemSurveyQuestionSingleChoiceBinding>(
        { inflater, container -> ItemSurveyQuestionSingleChoiceBinding.inflate(inflater, container, false) }) {
        bind {
            binding.tvQuestion.text = questionTitle(binding.root, item)
            // Buttons from the previous bind are removed first, since a recycled row may have
            // shown another question with other options.
            binding.rgOptions.removeAllViews()
            item.options.forEach { option ->
                val button = RadioButton(context).apply {
                    // A distinct id per button lets the RadioGroup track which button is checked
                    // and uncheck the others.
                    id = View.generateViewId()
                    text = option.text
                    isChecked = option.id == item.selectedOptionId
                }
                button.setOnClickListener {
                    // The check uses the item as last bound. A tap on the option it already holds
                    // removes that option, and a tap on any other option replaces the answer.
                    if (option.id == item.selectedOptionId) removeOption(item.questionId, option.id)
                    else replaceAnswer(item.questionId, option.id)
                    // The position is read at tap time. When the row has no current position, for
                    // example while it is being removed, no redraw is requested.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.notifyItemChanged(bindingAdapterPosition)
                }
                binding.rgOptions.addView(button)
            }
        }
    }

    /** One check box per option; checking adds the option to the answer, unchecking removes it. */
    fun multipleChoiceDelegate(
        adapter: RecyclerView.Adapter<*>,
        selectOption: (questionId: String, optionId: String) -> Unit,
        removeOption: (questionId: String, optionId: String) -> Unit,
    ) = adapterDelegateViewBinding<SurveyQuestionItem.MultipleChoice, SurveyQuestionItem, ItemSurveyQuestionMultipleChoiceBinding>(
        { inflater, container -> ItemSurveyQuestionMultipleChoiceBinding.inflate(inflater, container, false) }) {
        bind {
            binding.tvQuestion.text = questionTitle(binding.root, item)
            binding.llOptions.removeAllViews()
            item.options.forEach { option ->
                val box = CheckBox(context).apply {
                    text = option.text
                    isChecked = option.id in item.selectedOptionIds
                }
                // The listener is attached after isChecked is set, so building the box at bind
                // time reports nothing to selectOption or removeOption.
                box.setOnCheckedChangeListener { _, checked ->
                    if (checked) selectOption(item.questionId, option.id) else removeOption(item.questionId, option.id)
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.notifyItemChanged(bindingAdapterPosition)
                }
                binding.llOptions.addView(box)
            }
        }
    }

    /**
     * A text field; each edit replaces the answer with the whole text. The row is not redrawn, so
     * the field keeps its focus while the user types.
     */
    fun plainTextChoiceDelegate(
        @Suppress("UNUSED_PARAMETER") adapter: RecyclerView.Adapter<*>,
        replaceAnswer: (questionId: String, optionId: String) -> Unit,
    ) = adapterDelegateViewBinding<SurveyQuestionItem.PlainText, SurveyQuestionItem, ItemSurveyQuestionPlainTextBinding>(
        { inflater, container -> ItemSurveyQuestionPlainTextBinding.inflate(inflater, container, false) }) {
        // Declared in the row's setup block, so each row keeps the watcher it last attached and
        // can detach it on its next bind.
        var watcher: TextWatcher? = null
        bind {
            binding.tvQuestion.text = questionTitle(binding.root, item)
            // The old watcher is removed before setText. Otherwise loading the stored answer into
            // the field would be reported back as a fresh edit.
            watcher?.let { binding.etAnswer.removeTextChangedListener(it) }
            // The text is replaced only when it differs, so a rebind that carries the text just
            // typed leaves the cursor in place. A null answer counts as empty.
            if (binding.etAnswer.text.toString() != (item.answer ?: "")) binding.etAnswer.setText(item.answer ?: "")
            // Copied out of item, so the watcher keeps reporting the question it was made for.
            val questionId = item.questionId
            watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    replaceAnswer(questionId, s?.toString() ?: "")
                }
            }
            binding.etAnswer.addTextChangedListener(watcher)
        }
    }
}

/*
 * Edits one survey question in the shared EditSurveyViewModel: the text field, the type spinner
 * and the option rows write into that model, and the model's flows decide what this screen shows.
 * The type flow sets the spinner and whether the options list and its add button are visible,
 * isSaveValid enables Save, and isEditQuestionMode shows Delete. Saving and deleting go through
 * the model; the screen leaves only when closeEditQuestion emits, and duplicate options come back
 * through showSameOptionsDialog.
 */
package com.renvirix.presentation.screen.messages.survey.edit

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.enums.QuestionType
import com.renvirix.databinding.FragmentSurveyNewOptionsBinding
import com.renvirix.presentation.adapter.messages.SurveyNewOptionsAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.survey.EditSurveyViewModel
import com.renvirix.utils.DialogUtils

/**
 * One survey question being written: its text, its type (one choice, several choices, free text)
 * and, for a choice, its options. Save adds or replaces the question and goes back to the list;
 * two equal options are refused.
 */
class SurveyNewOptionsFragment :
    BaseViewBindingFragment<EditSurveyViewModel, FragmentSurveyNewOptionsBinding>(R.layout.fragment_survey_new_options) {

    /**
     * Resolved on every access, so it throws unless this fragment is a child of a
     * BaseCreateMessageFragment.
     */
    private val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    /**
     * The same instance the questions list uses, so changes made here show there once this screen
     * closes.
     */
    override val viewModel: EditSurveyViewModel
        get() = host.editViewModel as EditSurveyViewModel

    override val viewBinding: FragmentSurveyNewOptionsBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // Option edits and deletes are reported by row position, so the model's option list and
        // the adapter's list must keep the same order; an option losing focus calls
        // addQuestionOption.
        val adapter = SurveyNewOptionsAdapter(object : SurveyNewOptionsAdapter.OptionChangedListener {
            override fun onOptionChanged(text: CharSequence, position: Int) = viewModel.onQuestionOptionChanged(text.toString(), position)
            override fun onDeleteOptionClicked(position: Int) = viewModel.onDeleteQuestionOptionClicked(position)
            override fun onOptionClearedFocus() = viewModel.addQuestionOption()
        })
        with(viewBinding) {
            rvOptions.layoutManager = LinearLayoutManager(requireContext())
            rvOptions.adapter = adapter
            // Filled from the model before the text watcher is attached, so this initial text is
            // not sent back through changeMessageContent.
            etQuestion.setText(viewModel.questionText.value)
            etQuestion.doAfterTextChanged { viewModel.changeMessageContent(it.toString()) }
            // Spinner positions follow QuestionType.values(), which is why changeQuestionType
            // takes a position and the type observer compares with type.ordinal.
            spQuestionType.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                QuestionType.values().map { getString(it.res) })
            // Fires for user picks and also after setSelection from the type observer; the model
            // receives the position either way.
            spQuestionType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                    viewModel.changeQuestionType(position)

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
            btnAddOption.setOnClickListener { viewModel.addQuestionOption() }
            btnDeleteQuestion.setOnClickListener { viewModel.removeQuestion() }
            toolbar.inflateMenu(R.menu.menu_save)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_save) viewModel.saveQuestion()
                item.itemId == R.id.action_save
            }
        }
        // Moves the spinner only when it disagrees with the model, e.g. model ordinal 2 while the
        // spinner shows 0; the selection callback then reports 2 back to the model.
        FlowObserverImpl(viewLifecycleOwner, viewModel.questionType) { type ->
            if (viewBinding.spQuestionType.selectedItemPosition != type.ordinal) viewBinding.spQuestionType.setSelection(type.ordinal)
            // Only PLAIN_TEXT hides the options; every other type needs them.
            val withOptions = type != QuestionType.PLAIN_TEXT
            viewBinding.rvOptions.visibleOrGone(withOptions)
            viewBinding.btnAddOption.visibleOrGone(withOptions)
        }
        // Delete is visible only while isEditQuestionMode is true.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isEditQuestionMode) { viewBinding.btnDeleteQuestion.visibleOrGone(it) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.surveyQuestionOptions) { adapter.submitList(it) }
        // Save stays disabled until isSaveValid emits true; the rule for a valid question lives in
        // the model.
        FlowObserverImpl(viewLifecycleOwner, viewModel.isSaveValid) {
            viewBinding.toolbar.menu.findItem(R.id.action_save)?.isEnabled = it
        }
        // The emitted value is ignored; leaving goes through the parent view model's back step,
        // not the toolbar's host.onBackPressed path.
        FlowObserverImpl(viewLifecycleOwner, viewModel.closeEditQuestion) { host.viewModel.onBackPressed() }
        FlowObserverImpl(viewLifecycleOwner, viewModel.showSameOptionsDialog) {
            // The dialog shows only the duplicate-options message, with an empty second text.
            DialogUtils.createAndShowDialog(requireContext(), getString(R.string.msg_survey_same_options), "")
        }
    }

    companion object {
        fun newInstance() = SurveyNewOptionsFragment()
    }
}

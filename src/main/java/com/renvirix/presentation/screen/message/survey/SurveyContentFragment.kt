package com.renvirix.presentation.screen.message.survey

import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.creation.MessageContentFragment

/**
 * The content step of a survey: topic, text, the date answers are due and attachments. Next opens
 * the questions (or, for a survey written before questions existed, its options).
 */
class SurveyContentFragment : MessageContentFragment() {

    override val viewModel: EditSurveyViewModel
        get() = host.editViewModel as EditSurveyViewModel

    override fun init() {
        super.init()
        viewModel.toolbarTitle.observe(viewLifecycleOwner) { viewBinding.toolbar.title = it }
        // Observed so that the mapped value is there when onNext reads it.
        viewModel.isNewSurveyFlow.observe(viewLifecycleOwner) {}
    }

    override fun onNext() {
        host.viewModel.onNextClicked(
            if (viewModel.isNewSurveyFlow.value != false) CreateEditMessageViewModel.Step.QUESTIONS
            else CreateEditMessageViewModel.Step.OPTIONS
        )
    }

    companion object {
        fun newInstance() = SurveyContentFragment()
    }
}

/*
 * Builds the survey results screen by hand: for each question list from SurveyQuestionsViewModel
 * it clears the container and adds a header view plus one clickable row per option, or a single
 * row for a free-text question. Tapping a row replaces the activity's fragmentContainer with
 * SurveyVotingInfoFragment for that question and option, on the back stack so back returns here.
 * The message id reaches the view model through the fragment arguments set by newInstance.
 */
package com.renvirix.presentation.screen.messages.survey.questions.teacher

import android.widget.TextView
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.data.enums.QuestionType
import com.renvirix.databinding.FragmentSurveyTeacherQuestionsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.messages.survey.questions.voting.SurveyVotingInfoFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The results of a survey for its sender: each question with its options and how many chose
 * each; tapping an option (or a written question's answers) shows who answered.
 */
class SurveyQuestionsFragment :
    BaseViewBindingFragment<SurveyQuestionsViewModel, FragmentSurveyTeacherQuestionsBinding>(R.layout.fragment_survey_teacher_questions) {

    /**
     * Koin passes the id as the view model's first parameter; a missing argument becomes an empty
     * id rather than a crash.
     */
    override val viewModel: SurveyQuestionsViewModel by viewModel {
        parametersOf(arguments?.getString(MESSAGE_ID).orEmpty())
    }

    override val viewBinding: FragmentSurveyTeacherQuestionsBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // The LiveData may hold null before its first value, hence the explicit comparison with
        // true.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.pbQuestions.visibleOrGone(it == true) }
        FlowObserverImpl(viewLifecycleOwner, viewModel.questions) { questions ->
            viewBinding.llQuestions.removeAllViews()
            questions.forEach { showQuestion(it) }
        }
    }

    private fun showQuestion(question: MessageSurveyQuestions) {
        val questions = viewBinding.llQuestions
        questions.addView(TextView(requireContext()).apply {
            text = getString(R.string.msg_survey_question_line, question.questionOrder, question.questionText.orEmpty())
            setPadding(0, resources.getDimensionPixelSize(R.dimen.standard_size_16), 0, 0)
        })
        // A missing option list counts as empty, so a choice question without options shows only
        // its header.
        val options = question.options.orEmpty()
        // The type comes from both the stored type and the multi-select flag; a free-text question
        // gets one row with the total answers, and its tap passes a blank option, which
        // SurveyVotingInfoViewModel treats as all answers.
        if (QuestionType.get(question.questionType, question.isAllowMultiSelect) == QuestionType.PLAIN_TEXT) {
            questions.addView(row(getString(R.string.msg_survey_text_answers, question.totalVotes)) { showVotes(question, "") })
            return
        }
        options.forEachIndexed { index, option ->
            val votes = question.votesPerOption?.getOrNull(index)?.toIntOrNull() ?: 0
            questions.addView(row(getString(R.string.msg_survey_option_votes, option, votes)) { showVotes(question, option) })
        }
    }

    private fun row(text: String, onClick: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        val padding = resources.getDimensionPixelSize(R.dimen.standard_size_16)
        // Full padding at the sides, half above and below.
        setPadding(padding, padding / 2, padding, padding / 2)
        setOnClickListener { onClick() }
    }

    /** Who chose [option] of [question] (all its answers for a written question), over this screen. */
    private fun showVotes(question: MessageSurveyQuestions, option: String) {
        // Uses the activity's fragment manager, so the activity layout must contain
        // fragmentContainer; this screen is replaced, not covered.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, SurveyVotingInfoFragment.newInstance(viewModel.messageId, question.id, option), SurveyVotingInfoFragment.TAG)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * The only place the id is put into the arguments under MESSAGE_ID.
         */
        fun newInstance(messageId: String) = SurveyQuestionsFragment().apply {
            arguments = bundleOf(MESSAGE_ID to messageId)
        }
    }
}

/*
 * Shows the survey's questions as a list and turns taps and the shared survey view model's signals
 * into steps of the parent creation flow. The fragment owns no state: its view model and its
 * navigation both come from the parent BaseCreateMessageFragment, so it only works as a child of
 * that fragment. Observing surveyQuestions keeps the list, the empty label and the Next item in
 * step. Observing openEditScreen moves the flow to the OPTIONS step whenever that flow emits.
 */
package com.renvirix.presentation.screen.messages.survey.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.databinding.FragmentSurveyEditQuestionsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.message.creation.BaseCreateMessageFragment
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import com.renvirix.presentation.screen.message.survey.EditSurveyViewModel

/**
 * The questions step of a survey: its questions in order; a tap edits one, "add" writes a new one
 * (both in [SurveyNewOptionsFragment]). Next opens the recipients once there is a question.
 */
class SurveyEditQuestionsFragment :
    BaseViewBindingFragment<EditSurveyViewModel, FragmentSurveyEditQuestionsBinding>(R.layout.fragment_survey_edit_questions) {

    /**
     * Resolved on every access, so it throws unless this fragment is attached as a child of a
     * BaseCreateMessageFragment.
     */
    private val host: BaseCreateMessageFragment
        get() = requireParentFragment() as BaseCreateMessageFragment

    /**
     * The cast shares the parent's edit view model with SurveyNewOptionsFragment, so questions
     * changed there reach this list; it throws if the parent holds another kind of edit model.
     */
    override val viewModel: EditSurveyViewModel
        get() = host.editViewModel as EditSurveyViewModel

    override val viewBinding: FragmentSurveyEditQuestionsBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // The adapter only reports the tapped question; the screen change waits for openEditScreen
        // below.
        val adapter = QuestionsAdapter { viewModel.editQuestion(it) }
        with(viewBinding) {
            rvQuestions.layoutManager = LinearLayoutManager(requireContext())
            rvQuestions.adapter = adapter
            btnAddQuestion.setOnClickListener { viewModel.createNewQuestion() }
            toolbar.inflateMenu(R.menu.menu_create_message)
            toolbar.setNavigationOnClickListener { host.onBackPressed() }
            // Only the Next item is consumed (the lambda returns true for it); Next hands the
            // RECIPIENTS step to the parent flow.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_next) host.viewModel.onNextClicked(CreateEditMessageViewModel.Step.RECIPIENTS)
                item.itemId == R.id.action_next
            }
        }
        // Runs for each new question list while the view exists: an empty list shows the empty
        // label and disables Next, so the recipients step cannot be reached without a question.
        FlowObserverImpl(viewLifecycleOwner, viewModel.surveyQuestions) { questions ->
            adapter.submitList(questions)
            viewBinding.tvEmptyQuestions.visibleOrGone(questions.isEmpty())
            viewBinding.toolbar.menu.findItem(R.id.action_next)?.isEnabled = questions.isNotEmpty()
        }
        // The emitted value is ignored; any emission makes the parent switch to the OPTIONS step,
        // where SurveyNewOptionsFragment works on the question.
        FlowObserverImpl(viewLifecycleOwner, viewModel.openEditScreen) {
            host.viewModel.onNextClicked(CreateEditMessageViewModel.Step.OPTIONS)
        }
    }

    /** The questions as "order. text" rows. */
    private class QuestionsAdapter(private val onClick: (SurveyEditQuestion) -> Unit) :
        ListAdapter<SurveyEditQuestion, RecyclerView.ViewHolder>(DIFF) {

        /**
         * Every row is the same plain view, so the anonymous holder keeps no view references and
         * binding reads itemView directly.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_filter, parent, false)
        ) {}

        /**
         * The cast below requires the root of item_search_filter to be a TextView; the row text is
         * msg_survey_question_row filled with the question's order and text.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val question = getItem(position)
            (holder.itemView as TextView).text = holder.itemView.context.getString(
                R.string.msg_survey_question_row, question.questionOrder, question.questionText
            )
            // Set again on each bind so a recycled row reports the question it now shows, not the
            // one it first showed.
            holder.itemView.setOnClickListener { onClick(question) }
        }

        private companion object {
            val DIFF = object : DiffUtil.ItemCallback<SurveyEditQuestion>() {
                // Rows are matched by id, so a question whose text changed is updated in place
                // rather than removed and re-added; contents are compared with equals.
                override fun areItemsTheSame(oldItem: SurveyEditQuestion, newItem: SurveyEditQuestion) = oldItem.id == newItem.id
                override fun areContentsTheSame(oldItem: SurveyEditQuestion, newItem: SurveyEditQuestion) = oldItem == newItem
            }
        }
    }

    companion object {
        fun newInstance() = SurveyEditQuestionsFragment()
    }
}

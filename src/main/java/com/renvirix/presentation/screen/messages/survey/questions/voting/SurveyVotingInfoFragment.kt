/*
 * Shows the voting details of one survey question: its number, type and text above a list of
 * answers. The three strings bundled by newInstance go to the Koin-built view model as definition
 * parameters. init then wires the activity toolbar, the answer list, the two flow observers and
 * back handling. The toolbar close icon and system back both pop the activity's fragment back
 * stack.
 */
package com.renvirix.presentation.screen.messages.survey.questions.voting

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.data.enums.QuestionType
import com.renvirix.databinding.FragmentSurveyOptionDetailsBinding
import com.renvirix.presentation.adapter.messages.survey.SurveyVotingInfoAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.ui.dividers.SpaceItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class SurveyVotingInfoFragment :
    BaseViewBindingFragment<SurveyVotingInfoViewModel, FragmentSurveyOptionDetailsBinding>(R.layout.fragment_survey_option_details) {

    companion object {
        const val TAG = "SurveyVotingInfoFragment"
        private const val MESSAGE_ID = "MESSAGE_ID"
        private const val SURVEY_QUESTION_ID = "SURVEY_QUESTION_ID"
        private const val CURRENT_OPTION = "CURRENT_OPTION"
        /**
         * Create the fragment through this method; without these arguments every getString below
         * returns null, and the view model receives nulls.
         */
        fun newInstance(
            messageId: String,
            surveyQuestionId: String,
            currentOption: String
        ): SurveyVotingInfoFragment = SurveyVotingInfoFragment().apply {
            arguments = bundleOf(
                MESSAGE_ID to messageId,
                SURVEY_QUESTION_ID to surveyQuestionId,
                CURRENT_OPTION to currentOption
            )
        }
    }

    private var adapter: SurveyVotingInfoAdapter? = null

    /**
     * Kept as a lambda so arguments are read only when the view model is first resolved. Koin
     * passes the values by position: message id, question id, then option.
     */
    private val viewModelParameters: () -> DefinitionParameters = {
        parametersOf(
            arguments?.getString(MESSAGE_ID),
            arguments?.getString(SURVEY_QUESTION_ID),
            arguments?.getString(CURRENT_OPTION)
        )
    }
    override val viewModel: SurveyVotingInfoViewModel by
    viewModel(parameters = viewModelParameters)

    override val viewBinding: FragmentSurveyOptionDetailsBinding
            by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()

        initToolbar()
        initAdapter()
        initViewModel()
        initBackPressed()
    }

    private fun initToolbar() = with(viewBinding) {
        val correctAnswer: String = arguments?.getString(CURRENT_OPTION) ?: ""

        // The toolbar belongs to the host activity, so it is looked up there by id rather than
        // through this fragment's binding.
        requireActivity().findViewById<Toolbar>(R.id.nc_toolbar).apply {
            // A missing or blank option falls back to the generic answers title.
            title = correctAnswer.ifBlank { getString(R.string.view_answers) }
            navigationIcon = requireContext().drawable(R.drawable.ic_close_new)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    private fun initAdapter() {
        adapter = SurveyVotingInfoAdapter()
        viewBinding.rvVotingInfo.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.standard_size_16)))
            // The qualified this is required because a bare adapter inside apply would name the
            // RecyclerView's own property.
            adapter = this@SurveyVotingInfoFragment.adapter
        }
    }

    private fun initViewModel() {
        with(viewBinding) {
            FlowObserverImpl(viewLifecycleOwner, viewModel.question) { question ->
                val numText = getString(
                    R.string.question_number,
                    "${question.questionOrder}"
                )
                val typeText = getString(QuestionType.get(question.questionType, question.allowMultiSelect).res)
                tvOptionInfo.text = "$numText • $typeText"
                tvOption.text = question.questionText
                // Plain-text mode is turned on only when the resolved question type is PLAIN_TEXT.
                // Every new question emission sets it again.
                adapter?.setPlainTextType(QuestionType.get(question.questionType, question.allowMultiSelect) == QuestionType.PLAIN_TEXT)
            }

            // Each emission hands the whole answer list to the adapter.
            FlowObserverImpl(viewLifecycleOwner, viewModel.questionAnswers) { answers ->
                adapter?.submitList(answers)
            }
        }
    }

    private fun initBackPressed() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view. It is enabled from
        // the start and takes over back presses while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        )
    }

    /**
     * Pops the newest entry of the activity's fragment manager. The pop runs asynchronously.
     */
    private fun onBackPressed() = requireActivity().supportFragmentManager.popBackStack()

}

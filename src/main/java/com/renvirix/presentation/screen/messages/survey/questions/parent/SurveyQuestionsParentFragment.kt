/*
 * Shows one message's survey questions in a list, collects the parent's answers and sends them.
 * newInstance stores the message ID in the arguments, and the Koin-resolved view model receives
 * it. Adapter callbacks pass each checkbox or radio change to the view model. The view model's
 * streams then drive the list, the send button, the progress spinner, a success dialog and the
 * closing of the host activity. init builds the adapter before subscribing to those streams,
 * because several observers push data into it.
 */
package com.renvirix.presentation.screen.messages.survey.questions.parent

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.databinding.FragmentSurveyParentQuestionsBinding
import com.renvirix.presentation.adapter.messages.survey.SurveyQuestionsParentAdapter
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.ui.dialogs.SignatureSuccessDialog
import com.renvirix.ui.dividers.SpaceItemDecoration
import com.google.android.material.appbar.MaterialToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SurveyQuestionsParentFragment :
    BaseViewBindingFragment<SurveyQuestionsParentViewModel, FragmentSurveyParentQuestionsBinding>(
        R.layout.fragment_survey_parent_questions
    ) {

    companion object {

        const val TAG = "SurveyQuestionsFragment"
        /**
         * Argument key shared by newInstance and the viewModel delegate, which must match.
         */
        private const val MESSAGE_ID = "MESSAGE_ID"

        fun newInstance(messageId: String) = SurveyQuestionsParentFragment().apply {
            arguments = bundleOf(MESSAGE_ID to messageId)
        }
    }

    override val viewModel: SurveyQuestionsParentViewModel by viewModel {
        // A missing argument becomes an empty string rather than null before it is handed to the
        // view model.
        parametersOf(
            arguments?.getString(MESSAGE_ID).orEmpty()
        )
    }

    override val viewBinding: FragmentSurveyParentQuestionsBinding by viewBinding(CreateMethod.BIND)

    /**
     * Stays null until initAdapter runs, so observer updates that arrive earlier are dropped by
     * the safe calls.
     */
    private var adapter: SurveyQuestionsParentAdapter? = null

    override fun init() {
        super.init()
        initAdapter()
        initViews()
        initViewModel()
    }

    /**
     * Runs on every resume, so the activity's shared toolbar gets this icon and back action again
     * each time the fragment returns.
     */
    override fun onResume() {
        initToolbar()
        super.onResume()
    }

    private fun initToolbar() {
        val toolbar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
        toolbar.navigationIcon = requireContext().drawable(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
    }

    private fun initAdapter() = with(viewBinding) {
        // Checkbox ticks and unticks add or remove a single option, while a radio pick goes
        // through replaceAnswer.
        adapter = SurveyQuestionsParentAdapter(
            onCheckboxSelect = { questionId, selectedOption ->
                viewModel.addAnswer(questionId, selectedOption)
            },
            onCheckboxUnselect = { questionId, selectedOption ->
                viewModel.removeAnswer(questionId, selectedOption)
            },
            onRadioSelect = { questionId, answer ->
                viewModel.replaceAnswer(questionId, answer)
            }
        )
        rvQuestions.layoutManager = LinearLayoutManager(requireContext())

        // Items are separated by the standard_size_16 dimension, converted to pixels.
        val spaceSize = resources.getDimensionPixelSize(R.dimen.standard_size_16)
        rvQuestions.addItemDecoration(SpaceItemDecoration(spaceSize))

        rvQuestions.adapter = adapter
    }

    private fun initViews() = with(viewBinding) {
        // The refresh layout only shows progress driven by showProgress, so pull-to-refresh is
        // turned off.
        swRefresh.isEnabled = false
        btnSendParentReply.setOnSingleClickListener {
            viewModel.sendAnswers()
        }
    }

    private fun initViewModel() {
        with(viewBinding) {
            with(viewModel) {
                // This is the one LiveData source; the others are flows observed through
                // FlowObserverImpl.
                showProgress.observe(viewLifecycleOwner) {
                    swRefresh.isRefreshing = it
                }
                FlowObserverImpl(viewLifecycleOwner, disabledAnswers) {
                    adapter?.setDisabledAnswers(it)
                }
                FlowObserverImpl(viewLifecycleOwner, dueDateIsExpired) {
                    adapter?.setDueDateIsExpired(it)
                }
                FlowObserverImpl(viewLifecycleOwner, surveyQuestions) {
                    // The view model receives each new question list before the adapter displays
                    // it.
                    viewModel.submitSelectionOptions(it)
                    adapter?.submitList(it)
                }
                FlowObserverImpl(viewLifecycleOwner, sendButtonActivated) {
                    btnSendParentReply.isEnabled = it
                }
                FlowObserverImpl(viewLifecycleOwner, sendButtonVisibility) {
                    btnSendParentReply.isVisible = it
                }
                FlowObserverImpl(viewLifecycleOwner, successfulSending) {
                    // The dialog is attached to the activity's fragment manager, not this
                    // fragment's, so onDestroy looks it up and removes it.
                    SignatureSuccessDialog().show(
                        requireActivity().supportFragmentManager,
                        SignatureSuccessDialog.TAG
                    )
                }
                // Closing the host activity returns the user from the survey.
                FlowObserverImpl(viewLifecycleOwner, returnToMessages) {
                    requireActivity().finish()
                }
            }
        }
    }

    override fun onDestroy() {
        val fragmentActivity = activity ?: return
        val dialog = fragmentActivity.supportFragmentManager.findFragmentByTag(SignatureSuccessDialog.TAG) as SignatureSuccessDialog?
        dialog?.dismissAllowingStateLoss()
        super.onDestroy()
    }
}

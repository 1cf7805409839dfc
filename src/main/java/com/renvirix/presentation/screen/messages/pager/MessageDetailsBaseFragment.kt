/*
 * Shows a survey message in two tabs: the message, then its questions. A parent answers the
 * questions on the second page, and a teacher sees their results. The fragment takes the message
 * id from its arguments, collects the view model's pages flow, and on the first emission builds
 * the pager adapter and tabs; each emission sets the title. A notFound emission shows a dialog
 * that closes the activity. The toolbar belongs to the host activity and is looked up by id.
 */
package com.renvirix.presentation.screen.messages.pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayoutMediator
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.drawable
import com.renvirix.databinding.FragmentMessageDetailsBaseBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.messages.survey.message.SurveyMessageFragment
import com.renvirix.presentation.screen.messages.survey.questions.parent.SurveyQuestionsParentFragment
import com.renvirix.presentation.screen.messages.survey.questions.teacher.SurveyQuestionsFragment
import com.renvirix.utils.DialogUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The pages of a survey message in tabs: the message, and the survey's questions, which a parent
 * answers and whose results a teacher sees.
 */
class MessageDetailsBaseFragment : BaseViewBindingFragment<MessageDetailsBaseViewModel, FragmentMessageDetailsBaseBinding>(
    R.layout.fragment_message_details_base
) {

    override val viewModel: MessageDetailsBaseViewModel by viewModel {
        parametersOf(arguments?.getString(MESSAGE_ID).orEmpty())
    }

    override val viewBinding: FragmentMessageDetailsBaseBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // The toolbar is the host activity's, so this fragment only works in an activity whose
        // layout has nc_toolbar.
        val toolbar = requireActivity().findViewById<MaterialToolbar>(R.id.nc_toolbar)
        // Set again when the page comes back from a survey option's answers, which change both.
        toolbar.navigationIcon = requireContext().drawable(R.drawable.ic_left)
        // Back closes the whole activity, not just this fragment.
        toolbar.setNavigationOnClickListener { requireActivity().finish() }
        // Collected for the view's lifetime; every emission updates the title.
        FlowObserverImpl(viewLifecycleOwner, viewModel.pages) { pages ->
            toolbar.title = pages.title
            // Without this guard each emission would set a new adapter and reset the pages and
            // tabs; as a result, isParent from the first emission holds for the life of the view.
            if (viewBinding.vpMessageContent.adapter != null) return@FlowObserverImpl
            // The adapter is tied to this fragment, so the pages are its child fragments.
            viewBinding.vpMessageContent.adapter = PagesAdapter(this, pages.isParent)
            // Tab 0 is labeled as the message and tab 1 as the questions, matching the page order
            // in PagesAdapter.
            TabLayoutMediator(viewBinding.tabMessages, viewBinding.vpMessageContent) { tab, position ->
                tab.setText(if (position == 0) R.string.message else R.string.msg_survey_questions_tab)
            }.attach()
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.notFound) {
            // Confirming the dialog finishes the activity, since there is no message to show.
            DialogUtils.createAndShowDialog(requireContext(), getString(R.string.error_alert_not_found),
                getString(R.string.error), { requireActivity().finish() }, false)
        }
    }

    /** The message, and its questions: a parent answers them, a teacher sees the results. */
    private class PagesAdapter(fragment: MessageDetailsBaseFragment, private val isParent: Boolean) : FragmentStateAdapter(fragment) {
        /**
         * Read once, when the adapter is created.
         */
        private val messageId = fragment.viewModel.messageId

        /**
         * There are always exactly two pages.
         */
        override fun getItemCount() = 2

        /**
         * Page 0 is always the message; page 1 depends on the role the adapter was created with.
         */
        override fun createFragment(position: Int): Fragment = when {
            position == 0 -> SurveyMessageFragment.newInstance(messageId)
            isParent -> SurveyQuestionsParentFragment.newInstance(messageId)
            else -> SurveyQuestionsFragment.newInstance(messageId)
        }
    }

    companion object {
        const val TAG = "MessageDetailsBaseFragment"
        private const val MESSAGE_ID = "MESSAGE_ID"

        /**
         * Keeping the id in the arguments lets it survive the fragment being recreated.
         */
        fun newInstance(messageId: String) = MessageDetailsBaseFragment().apply {
            arguments = bundleOf(MESSAGE_ID to messageId)
        }
    }
}

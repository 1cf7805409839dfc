/*
 * Lists every active participant of a conversation. The fragment passes the conversation id from
 * its arguments to the view model. It feeds the participants flow into the adapter, mirrors the
 * progress LiveData on the bar, and forces a server load on each view creation.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentConversationsBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.ui.adapters.ConversationParticipantsAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** All participants of a conversation with their roles, fresh from the server. */
class ConversationParticipantsFragment :
    BaseViewBindingFragment<ConversationParticipantsViewModel, FragmentConversationsBinding>(R.layout.fragment_conversations) {

    override val viewBinding by viewBinding<FragmentConversationsBinding>(CreateMethod.BIND)

    /**
     * A missing id becomes an empty string.
     */
    override val viewModel: ConversationParticipantsViewModel by viewModel {
        parametersOf(requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty())
    }

    /**
     * The row click does nothing, so the list is read-only.
     */
    private val adapter = ConversationParticipantsAdapter {}

    override fun init() {
        super.init()
        with(viewBinding) {
            toolbar.visibleOrGone(true)
            toolbar.setTitle(R.string.conversation_info_participants)
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            rvItems.layoutManager = LinearLayoutManager(requireContext())
            rvItems.adapter = adapter
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.participants) { adapter.submitList(it) }
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
        // Forced, so the use case is asked for server data each time the view is created.
        viewModel.updateParticipants(force = true)
    }

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        /**
         * Puts the id into the arguments, where the view model parameter reads it from.
         */
        fun newInstance(conversationId: String) = ConversationParticipantsFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}

/*
 * Provides one delete screen for both chat kinds. The abstract base wires the back arrow, the
 * delete button and the progress bar. Each subclass supplies its activity-shared view model and
 * forwards deleteConversation to it.
 */
package com.renvirix.presentation.screen.conversations.info.delete

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentConversationDeleteBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.screen.conversations.info.ConversationsInfoViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Deleting a conversation from its info screen, whose view model the activity shares: only from
 * the user's own list, or for everyone. Success closes the chat.
 */
abstract class BaseConversationDeleteFragment<VM : BaseViewModel> :
    BaseViewBindingFragment<VM, FragmentConversationDeleteBinding>(R.layout.fragment_conversation_delete) {

    override val viewBinding by viewBinding<FragmentConversationDeleteBinding>(CreateMethod.BIND)

    /**
     * Receives true when rbDeleteForAll is checked at tap time, and false otherwise.
     */
    abstract fun deleteConversation(deleteForAll: Boolean)

    override fun init() {
        super.init()
        viewBinding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        // The radio state is read on each tap, so the choice made last before pressing counts.
        viewBinding.btnDelete.setOnClickListener { deleteConversation(viewBinding.rbDeleteForAll.isChecked) }
        // Only a true value shows the bar; false or null hides it.
        viewModel.showProgress.observe(viewLifecycleOwner) { viewBinding.progressBar.visibleOrGone(it == true) }
    }
}

class ConversationDeleteFragment : BaseConversationDeleteFragment<ConversationsInfoViewModel>() {

    /**
     * Shared with the activity, so the info screen sees the same deletion progress and outcome.
     */
    override val viewModel: ConversationsInfoViewModel by sharedViewModel()

    override fun deleteConversation(deleteForAll: Boolean) = viewModel.deleteConversation(deleteForAll)

    companion object {
        fun newInstance() = ConversationDeleteFragment()
    }
}

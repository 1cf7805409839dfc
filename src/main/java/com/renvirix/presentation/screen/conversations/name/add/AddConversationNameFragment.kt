/*
 * Names a new ordinary conversation as the last step of creating it. The participant picker's view
 * model, shared at activity scope, supplies the chosen ids. Once the view model reports the new
 * conversation's id, the hosting creation activity opens its chat.
 */
package com.renvirix.presentation.screen.conversations.name.add

import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.presentation.screen.conversations.CreateConversationActivity
import com.renvirix.presentation.screen.conversations.name.ConversationNameFragment
import com.renvirix.presentation.screen.conversations.participants.add.AddConversationParticipantsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The last step of creating a conversation: naming it; it is created with the picked people. */
class AddConversationNameFragment : ConversationNameFragment<AddConversationNameViewModel>() {

    override val viewModel: AddConversationNameViewModel by viewModel()

    private val participantsViewModel: AddConversationParticipantsViewModel by sharedViewModel()

    override fun init() {
        super.init()
        viewBinding.toolbar.setTitle(R.string.conversation_new)
        FlowObserverImpl(viewLifecycleOwner, viewModel.conversationCreated) {
            (requireActivity() as CreateConversationActivity).openChat(it)
        }
    }

    /**
     * The picked ids are read from the shared picker when save is tapped and copied into a new
     * list. Later changes in the picker therefore do not reach this request.
     */
    override fun onSave() = viewModel.createConversation(participantsViewModel.selectedIds.value.toList())
}

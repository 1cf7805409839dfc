/*
 * Names a new smart class chat as the last step of creating it. The class picker's view model,
 * shared at activity scope, supplies the selected user groups. When the view model reports the
 * chat's id, the hosting creation activity opens it.
 */
package com.renvirix.presentation.screen.conversations.name.add

import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.presentation.screen.conversations.CreateConversationActivity
import com.renvirix.presentation.screen.conversations.name.ConversationNameFragment
import com.renvirix.presentation.screen.conversations.participants.smartclass.AddSmartClassChatParticipantsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The last step of creating a smart class chat: naming it; it is created with the picked classes. */
class AddSmartClassChatNameFragment : ConversationNameFragment<AddSmartClassChatNameViewModel>() {

    override val viewModel: AddSmartClassChatNameViewModel by viewModel()

    private val participantsViewModel: AddSmartClassChatParticipantsViewModel by sharedViewModel()

    override fun init() {
        super.init()
        viewBinding.toolbar.setTitle(R.string.conversation_new_class_chat)
        FlowObserverImpl(viewLifecycleOwner, viewModel.chatCreated) {
            (requireActivity() as CreateConversationActivity).openChat(it)
        }
    }

    /**
     * The selected groups are read from the shared picker only when save is tapped, so the latest
     * selection is used.
     */
    override fun onSave() = viewModel.createSmartClassChat(participantsViewModel.selectedUserGroups.value)
}

package com.renvirix.presentation.screen.conversations.participants.smartclass

import androidx.fragment.app.commit
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.presentation.screen.conversations.name.add.AddSmartClassChatNameFragment
import com.renvirix.utils.DialogsUtils
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The first step of creating a smart class chat: picking its classes; then it is named. The first
 * time, a note explains what a class chat is.
 */
class AddSmartClassChatParticipantsFragment : ChooseConversationClassesFragment<AddSmartClassChatParticipantsViewModel>() {

    /** Shared with the naming step, which creates the chat with the picked classes. */
    override val viewModel: AddSmartClassChatParticipantsViewModel by sharedViewModel()

    private val createViewModel: CreateSmartClassChatViewModel by viewModel()

    override val selected get() = viewModel.selectedUserGroups

    override val doneTitle = R.string.conversation_next

    override fun init() {
        super.init()
        FlowObserverImpl(viewLifecycleOwner, createViewModel.isInfoShown) { isShown ->
            if (!isShown) {
                DialogsUtils.showDialogNeutralButton(
                    requireContext(),
                    getString(R.string.conversation_new_class_chat),
                    getString(R.string.conversation_class_chat_info)
                )
                createViewModel.onInfoShown()
            }
        }
    }

    override fun onClassClicked(userGroup: UserGroupItem) = viewModel.onUserGroupClicked(userGroup)

    override fun onDone() {
        parentFragmentManager.commit {
            replace(R.id.fragmentContainer, AddSmartClassChatNameFragment(), "AddSmartClassChatNameFragment")
            addToBackStack("AddSmartClassChatNameFragment")
        }
    }
}

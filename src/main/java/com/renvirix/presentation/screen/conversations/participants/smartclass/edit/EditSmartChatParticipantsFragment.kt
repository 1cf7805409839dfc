/*
 * Plugs the smart-chat edit flow into the shared class-picking screen. The view model is built for
 * the conversation id from the arguments, and the picked and locked lists are read from it. Taps
 * and the done button go straight to the view model. When the view model asks to close, a reload
 * event is posted and then the fragment leaves the back stack.
 */
package com.renvirix.presentation.screen.conversations.participants.smartclass.edit

import androidx.core.os.bundleOf
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.events.ReloadSmartClassChatUserGroupsEvent
import com.renvirix.presentation.screen.conversations.participants.smartclass.ChooseConversationClassesFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Adds classes to a smart class chat from its info screen: its classes show picked; the others
 * picked are added, and the info screen reloads its classes.
 */
class EditSmartChatParticipantsFragment : ChooseConversationClassesFragment<EditSmartChatParticipantsViewModel>() {

    override val viewModel: EditSmartChatParticipantsViewModel by viewModel {
        // A missing argument reaches the view model as an empty id rather than as null.
        parametersOf(requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty())
    }

    override val selected get() = viewModel.selectedUserGroups

    /**
     * These are the names already in the chat, and the view model ignores taps on them.
     */
    override val lockedNames get() = viewModel.existingUserGroupNames

    override val doneTitle = R.string.save

    override fun init() {
        super.init()
        viewModel.popAction.observe(viewLifecycleOwner) {
            SchoolFoxApplication.getEventBus().postSticky(ReloadSmartClassChatUserGroupsEvent())
            parentFragmentManager.popBackStack()
        }
    }

    override fun onClassClicked(userGroup: UserGroupItem) = viewModel.onUserGroupClicked(userGroup)

    override fun onDone() = viewModel.save()

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        fun newInstance(conversationId: String) = EditSmartChatParticipantsFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}

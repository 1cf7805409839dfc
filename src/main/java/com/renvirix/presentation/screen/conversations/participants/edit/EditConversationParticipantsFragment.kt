/*
 * Opens the participant picker for an existing conversation, whose id arrives in the fragment
 * arguments. The conversation's members are locked in the list. Saving waits for the view model's
 * pop action, then posts a sticky reload event and closes the screen.
 */
package com.renvirix.presentation.screen.conversations.participants.edit

import androidx.core.os.bundleOf
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.ReloadConversationParticipantsEvent
import com.renvirix.presentation.screen.conversations.participants.ChooseConversationParticipantsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Adds participants to a conversation from its info screen: its members show picked; the others
 * picked are added, and the info screen reloads its participants.
 */
class EditConversationParticipantsFragment : ChooseConversationParticipantsFragment<EditConversationParticipantsViewModel>() {

    override val viewModel: EditConversationParticipantsViewModel by viewModel {
        // Without the argument, the id becomes "".
        parametersOf(requireArguments().getString(CONVERSATION_ID_EXTRA).orEmpty())
    }

    /**
     * Holds the members the view model loaded, and stays empty until they arrive.
     */
    override val lockedIds get() = viewModel.existingUserIds

    override val doneTitle = R.string.save

    override fun init() {
        super.init()
        viewModel.popAction.observe(viewLifecycleOwner) {
            SchoolFoxApplication.getEventBus().postSticky(ReloadConversationParticipantsEvent())
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * userIds is unused because save reads the picks itself.
     */
    override fun onDone(userIds: Set<String>) = viewModel.save()

    companion object {
        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"

        fun newInstance(conversationId: String) = EditConversationParticipantsFragment().apply {
            arguments = bundleOf(CONVERSATION_ID_EXTRA to conversationId)
        }
    }
}

package com.renvirix.presentation.screen.conversations.participants.add

import androidx.fragment.app.commit
import com.renvirix.R
import com.renvirix.presentation.screen.conversations.name.add.AddConversationNameFragment
import com.renvirix.presentation.screen.conversations.participants.ChooseConversationParticipantsFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** The first step of creating a conversation: picking its participants; then it is named. */
class AddConversationParticipantsFragment : ChooseConversationParticipantsFragment<AddConversationParticipantsViewModel>() {

    /** Shared with the naming step, which creates the conversation with the picked people. */
    override val viewModel: AddConversationParticipantsViewModel by sharedViewModel()

    override val doneTitle = R.string.conversation_next

    override fun onDone(userIds: Set<String>) {
        parentFragmentManager.commit {
            replace(R.id.fragmentContainer, AddConversationNameFragment(), "AddConversationNameFragment")
            addToBackStack("AddConversationNameFragment")
        }
    }
}

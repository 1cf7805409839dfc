/*
 * Plugs the activity-shared smart class chat info view model into the common delete screen. Its
 * delete button then calls that view model's deleteConversation with the for-everyone flag.
 */
package com.renvirix.presentation.screen.conversations.info.delete

import com.renvirix.presentation.screen.conversations.info.SmartClassChatInfoViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** Deleting a smart class chat from its info screen (see [BaseConversationDeleteFragment]). */
class SmartClassDeleteFragment : BaseConversationDeleteFragment<SmartClassChatInfoViewModel>() {

    override val viewModel: SmartClassChatInfoViewModel by sharedViewModel()

    override fun deleteConversation(deleteForAll: Boolean) = viewModel.deleteConversation(deleteForAll)

    companion object {
        fun newInstance() = SmartClassDeleteFragment()
    }
}

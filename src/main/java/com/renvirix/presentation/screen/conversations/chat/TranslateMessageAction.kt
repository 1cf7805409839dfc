/*
 * Callable action that asks the fragment's view model to translate one message when invoked.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.domain.model.ConversationItem

internal class TranslateMessageAction(
    private val fragment: ConversationChatFragment,
    private val message: ConversationItem.Message
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.translateMessage(message)
    }

}

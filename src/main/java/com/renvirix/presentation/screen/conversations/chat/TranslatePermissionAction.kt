/*
 * Callable action that clears the need for translation permission on the fragment's view model,
 * then translates the given message.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.domain.model.ConversationItem

internal class TranslatePermissionAction(
    private val fragment: ConversationChatFragment,
    private val message: ConversationItem.Message
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.setTranslationPermissionNotNeeded()
        fragment.viewModel.translateMessage(message)
    }

}

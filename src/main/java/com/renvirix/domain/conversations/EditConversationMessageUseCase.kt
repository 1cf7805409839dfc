/*
 * Edits one message of a conversation: run takes the current school id from settings, passes it
 * with the caller's ids and new text to the conversations repository, then returns an empty
 * success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class EditConversationMessageUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, EditConversationMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId: String = settingsRepository.getCurrentSchoolId().first()
        // The school id goes in as organizationId; an exception from this call leaves run before
        // the success below.
        conversationsRepository.editConversationMessage(
            conversationId = params.conversationId,
            messageId = params.messageId,
            organizationId = schoolId,
            content = params.content
        )
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val messageId: String,
        val content: String
    )
}

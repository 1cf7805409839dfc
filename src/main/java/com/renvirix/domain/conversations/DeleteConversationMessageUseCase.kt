/*
 * Deletes one message from a conversation for the current school. run reads the school id first,
 * because the repository call needs it alongside the conversation and message ids. It returns an
 * empty success result.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class DeleteConversationMessageUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, DeleteConversationMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        // If this call throws, the exception leaves run and the success result below is not
        // returned.
        conversationsRepository.deleteConversationMessage(
            params.conversationId, params.messageId, schoolId)
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val messageId: String)
}

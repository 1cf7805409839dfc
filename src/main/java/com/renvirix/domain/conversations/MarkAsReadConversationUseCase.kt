/*
 * Marks a conversation as read: run reads the current school from settings, then hands it with the
 * conversation id to the conversations repository and returns an empty success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class MarkAsReadConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, MarkAsReadConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // Unlike the leave and open use cases, this repository call takes the school id first and
        // the conversation id second.
        conversationsRepository.markAsReadConversation(schoolId, params.conversationId)
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String
    )
}

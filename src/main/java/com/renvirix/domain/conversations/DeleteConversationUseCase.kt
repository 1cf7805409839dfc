/*
 * Deletes a conversation for the current school. run reads the school id once from settings, then
 * hands it to the repository together with the conversation id and the caller's deleteForAll
 * choice.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class DeleteConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, DeleteConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        conversationsRepository.deleteConversation(
            params.conversationId, schoolId, params.deleteForAll)
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val deleteForAll: Boolean
    )
}

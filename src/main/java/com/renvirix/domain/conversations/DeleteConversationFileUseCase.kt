/*
 * Deletes one attachment from a conversation for the current school. run reads the school id from
 * settings, then passes it with both ids to the repository. It returns an empty success result.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class DeleteConversationFileUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, DeleteConversationFileUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // first() takes a single emitted school id and suspends until one arrives; later changes
        // to the setting are not seen.
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        conversationsRepository.deleteAttachment(
            params.conversationId, params.attachmentId, schoolId)
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val attachmentId: String)
}

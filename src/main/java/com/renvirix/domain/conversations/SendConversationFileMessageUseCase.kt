/*
 * Sends a message with file attachments to a conversation: run reads the current school id from
 * settings, then hands it with the params to the repository.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SendConversationFileMessageUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, SendConversationFileMessageUseCase.Params>() {

    data class Params(val conversationId: String, val content: String, val files: List<AttachmentFile>)

    override suspend fun run(params: Params): Result<Unit> {
        /**
         * first() suspends until the settings flow emits, then stops collecting, so a later school
         * switch does not affect this send.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.sendConversationFileMessage(
            schoolId,
            params.conversationId,
            params.content,
            params.files
        )
        return Result.Success.Empty
    }
}

/*
 * Posts a text message, optionally as a reply, to a conversation in the currently selected school,
 * reading the school id from settings before the repository call.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SendConversationMessageUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, SendConversationMessageUseCase.Params>() {

    /**
     * inReplyToId stays null for a plain message and is passed on to the repository unchanged.
     */
    data class Params(val conversationId: String, val content: String, val inReplyToId: String? = null)

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.sendConversationMessage(
            schoolId,
            params.conversationId,
            params.content,
            params.inReplyToId
        )
        return Result.Success.Empty
    }
}

/*
 * Fetches the translated text of one conversation message for the current school and wraps it as
 * the use case's String result.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class TranslateConversationMessageUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<String, TranslateConversationMessageUseCase.Params>() {

    data class Params(val conversationId: String, val messageId: String)

    override suspend fun run(params: Params): Result<String> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val translation =
            conversationsRepository.translateConversationMessage(params.conversationId, params.messageId, schoolId)
        return Result.Success.Value(translation)
    }
}

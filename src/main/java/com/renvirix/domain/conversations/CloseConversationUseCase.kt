/*
 * Closes a conversation in the current school. It reads the school id once from the settings flow
 * and hands it to the repository as the organization id, along with the conversation id.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class CloseConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, CloseConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.closeConversation(
            conversationId = params.conversationId,
            organizationId = schoolId
        )
        // On success no value is carried, only the empty result.
        return Result.Success.Empty
    }

    data class Params(val conversationId: String)
}

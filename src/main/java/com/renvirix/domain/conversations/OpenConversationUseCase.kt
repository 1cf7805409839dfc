/*
 * Opens a conversation: run takes a single snapshot of the current school id from settings, then
 * asks the conversations repository to open the given conversation in that school, and returns an
 * empty success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class OpenConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, OpenConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.openConversation(params.conversationId, schoolId)
        // The result carries no data, so callers learn only that the repository call returned
        // without throwing.
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String
    )
}

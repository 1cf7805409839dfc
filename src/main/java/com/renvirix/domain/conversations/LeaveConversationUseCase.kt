/*
 * Leaves a conversation: run reads the current school from settings, then asks the conversations
 * repository to leave the given conversation in that school, returning an empty success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class LeaveConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, LeaveConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // first() waits for one emitted school id and then stops collecting, so a later change of
        // school does not affect this call.
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.leaveConversation(params.conversationId, schoolId)
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String
    )
}

/*
 * Adds users to a conversation in the current school by passing their ids straight to the
 * conversations repository.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class AddConversationParticipantsUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Any?, AddConversationParticipantsUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val usersIds: List<String>
    )

    override suspend fun run(params: Params): Result<*> {
        /**
         * Only the first value the school id flow emits is used, so the update targets the school
         * selected when run starts.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.updateParticipants(schoolId, params.conversationId, params.usersIds)
        /**
         * Reports success with no data once the repository call returns.
         */
        return Result.Success.Empty
    }
}

/*
 * Lists the participants of one conversation: run reads the current school id from settings,
 * fetches that conversation's users from the repository and maps each to the domain participant
 * model, wrapped in a success value.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ActiveConversationParticipant
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.toActiveConversationParticipant
import kotlinx.coroutines.flow.first

class GetActiveConversationParticipantsUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<List<ActiveConversationParticipant>, GetActiveConversationParticipantsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ActiveConversationParticipant>> {
        val schoolId: String = settingsRepository.getCurrentSchoolId().first()
        // The mapping keeps the repository's order and size, so an empty user list gives a
        // successful empty list, not an error.
        return Result.Success.Value(
            conversationsRepository
                .getActiveConversationUsers(schoolId, params.conversationId, params.isForce)
                .map { it.toActiveConversationParticipant() }
        )
    }

    data class Params(
        val conversationId: String,
        val isForce: Boolean = false
    )
}

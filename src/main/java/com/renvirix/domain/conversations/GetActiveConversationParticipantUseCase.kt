/*
 * Fetches the calling user's participant record for one conversation: run reads the user and
 * current school from settings, asks the repository for that user's entry, and converts it to the
 * domain model.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ActiveConversationParticipant
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.toActiveConversationParticipant
import kotlinx.coroutines.flow.first

class GetActiveConversationParticipantUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<ActiveConversationParticipant, GetActiveConversationParticipantUseCase.Params>() {

    override suspend fun run(params: Params): Result<ActiveConversationParticipant> {
        // The user id comes from the stored user's first emission, not from Params.
        val userId = settingsRepository.getUser().first().id
        val schoolId: String = settingsRepository.getCurrentSchoolId().first()
        val activeUser = conversationsRepository.getActiveConversationUser(
            schoolId,
            params.conversationId,
            userId,
            params.isForce
        )
        return Result.Success.Value(activeUser.toActiveConversationParticipant())
    }

    /**
     * isForce defaults to false, and run only forwards it to the repository.
     */
    data class Params(
        val conversationId: String,
        val isForce: Boolean = false
    )
}

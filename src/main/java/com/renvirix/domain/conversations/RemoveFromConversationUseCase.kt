/*
 * Removes a participant from a conversation: run unpacks the conversation and participant ids from
 * the supplied ParticipantInfo and adds the current school id read from settings. It then passes
 * all three to the conversations repository and returns an empty success.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.ParticipantInfo
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class RemoveFromConversationUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, RemoveFromConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val conversationId = params.participantInfo.conversationId
        val participantId = params.participantInfo.participantId
        // The arguments are positional, in the order conversation id, school id, participant id,
        // which is the order this repository method takes.
        conversationsRepository.removeParticipantFromConversation(
            conversationId,
            schoolId,
            participantId
        )
        return Result.Success.Empty
    }

    data class Params(
        val participantInfo: ParticipantInfo
    )
}

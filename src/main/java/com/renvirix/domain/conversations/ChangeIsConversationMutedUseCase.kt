/*
 * Mutes or unmutes one conversation in the current school by forwarding the mute flag to the
 * conversations repository.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ChangeIsConversationMutedUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, ChangeIsConversationMutedUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val mute: Boolean
    )

    override suspend fun run(params: Params): Result<Unit> {
        /**
         * Takes just the first emitted school id rather than collecting the flow, so run finishes
         * after one lookup.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.changeIsConversationMuted(schoolId, params.conversationId, params.mute)
        /**
         * Returns the empty success marker; the repository call yields nothing that is passed
         * back.
         */
        return Result.Success.Empty
    }

}

/*
 * Sets a conversation's pinned flag in the current school. The school id is read once from the
 * settings flow and sent to the conversations repository as the organization id, along with the
 * requested flag.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ChangePinnedStatusUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, ChangePinnedStatusUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // The pinned value is passed through as given, not toggled, so repeating a call asks for
        // the same state again.
        conversationsRepository.changePinStatus(
            organizationId = schoolId,
            conversationId = params.conversationId,
            pinned = params.pinned
        )
        return Result.Success.Empty
    }

    data class Params(
        val conversationId: String,
        val pinned: Boolean
    )
}

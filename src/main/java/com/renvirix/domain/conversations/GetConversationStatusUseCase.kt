package com.renvirix.domain.conversations

import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Asks the server whether conversations are switched on for [Params.organizationId] (the current
 * school when null) and whether the user has unread ones there; the switch is remembered in the
 * settings.
 */
class GetConversationStatusUseCase(
    private val conversationsRepository: ConversationsRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<ConversationsStatus, GetConversationStatusUseCase.Params>() {

    override suspend fun run(params: Params): Result<ConversationsStatus> {
        val organizationId = params.organizationId ?: settingsRepository.getCurrentSchoolId().first()
        val status = conversationsRepository.getConversationStatus(organizationId)
        settingsRepository.setConversationStatus(status.isEnabled.toString())
        return Result.Success.Value(status)
    }

    data class Params(val organizationId: String? = null)
}

package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Asks the server whether the user has unread conversations in [Params.organizationId] (the
 * current school when null).
 */
class HasUnreadConversationUseCase(
    private val conversationsRepository: ConversationsRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Boolean, HasUnreadConversationUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        val organizationId = params.organizationId ?: settingsRepository.getCurrentSchoolId().first()
        if (organizationId.isEmpty()) return Result.Success.Value(false)
        return Result.Success.Value(conversationsRepository.hasConversationUnreadMessages(organizationId))
    }

    data class Params(val organizationId: String? = null)
}

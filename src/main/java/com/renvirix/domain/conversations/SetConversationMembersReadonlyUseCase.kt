/*
 * Turns members' read-only mode for a conversation on or off, after looking up the current school
 * id from settings.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SetConversationMembersReadonlyUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository
) : BaseUseCase<Unit, SetConversationMembersReadonlyUseCase.Params>() {

    data class Params(val conversationId: String, val isReadOnlyForMembers: Boolean)

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        conversationsRepository.setMembersReadonly(schoolId, params.conversationId, params.isReadOnlyForMembers)
        /**
         * Success is returned only after setMembersReadonly returns; an exception from it or from
         * first() propagates out of run instead.
         */
        return Result.Success.Empty
    }
}

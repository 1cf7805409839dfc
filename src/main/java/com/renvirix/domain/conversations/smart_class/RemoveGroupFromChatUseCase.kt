/*
 * Removes one user group from a conversation for the current school and reports an empty success
 * once the repository call returns.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class RemoveGroupFromChatUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<Unit, RemoveGroupFromChatUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val userGroupId: String,
    )

    override suspend fun run(params: Params): Result<Unit> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        /**
         * The argument order here is conversation id, then school id, unlike the fetch use cases;
         * the single group id is wrapped in a one-element list.
         */
        conversationsRepository.removeGroupFromChat(
            params.conversationId,
            schoolId,
            listOf(params.userGroupId)
        )

        return Result.Success.Empty
    }
}

/*
 * Fetches the members of one user group inside a conversation for the current school and returns
 * the repository's list wrapped in a success result. The school id is read from settings first,
 * then passed with the caller's conversation id, group id and force flag to the conversations
 * repository.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetActiveSmartClassChatUserGroupUsersUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<List<ConversationUserGroupUsers>, GetActiveSmartClassChatUserGroupUsersUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val userGroupId: String,
        val isForce: Boolean = false,
    )

    override suspend fun run(params: Params): Result<List<ConversationUserGroupUsers>> {
        /**
         * first() takes only the school id emitted now and stops collecting, so each run uses a
         * single school and does not follow later changes.
         */
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        return Result.Success.Value(
            conversationsRepository.getActiveConversationUserGroupUsers(
                schoolId,
                params.conversationId,
                params.userGroupId,
                params.isForce
            )
        )
    }
}

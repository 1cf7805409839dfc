/*
 * Loads the active user groups of a conversation for the current school and converts each
 * repository item to its presentation model before returning the list as a success result. The
 * school id comes from settings and must be read before the repository call, which also receives
 * the force flag unchanged.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import com.renvirix.presentation.model.smart_chat.toConversationUserGroupsUI
import kotlinx.coroutines.flow.first

class GetActiveSmartClassChatUserGroupsUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<List<ConversationUserGroupsUI>, GetActiveSmartClassChatUserGroupsUseCase.Params>() {

    data class Params(
        val conversationId: String,
        val isForce: Boolean = false,
    )

    override suspend fun run(params: Params): Result<List<ConversationUserGroupsUI>> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()

        return Result.Success.Value(
            conversationsRepository.getActiveConversationUserGroups(
                schoolId,
                params.conversationId,
                params.isForce
            ).map {
                // The mapping keeps order and size, so an empty list from the repository becomes
                // an empty success list.
                it.toConversationUserGroupsUI()
            }
        )
    }
}

/*
 * Adds user groups to a conversation in the current school and returns the repository's progress
 * object for that work.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.first

class AddUserGroupToChatUseCase(
    private val settingsRepository: SettingsRepository,
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<ProgressObject, AddUserGroupToChatUseCase.Params>() {

    override suspend fun run(params: Params): Result<ProgressObject> {
        return Result.Success.Value(
            conversationsRepository.addUserGroupToChat(
                conversationId = params.conversationId,
                organizationId = settingsRepository.getCurrentSchoolId().first(),
                list = params.userGroupItemList
            )
        )
    }
    /**
     * The list is passed on unchanged; this use case does not check it for duplicates or
     * emptiness.
     */
    data class Params(val conversationId: String, val userGroupItemList: List<UserGroupItem>)

}

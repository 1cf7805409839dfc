/*
 * Looks up the progress of a user-group processing job by its progress id and wraps the
 * repository's answer in a success result.
 */
package com.renvirix.domain.conversations.smart_class

import com.renvirix.data.entities.ProgressObject
import com.renvirix.data.source.conversations.ConversationsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class AddUserGroupToChatStatusUseCase(
    private val conversationsRepository: ConversationsRepository,
) : BaseUseCase<ProgressObject, AddUserGroupToChatStatusUseCase.Params>() {

    override suspend fun run(params: Params): Result<ProgressObject> {
        // Nothing is caught here, so a repository exception leaves this method instead of becoming
        // a failure result.
        return Result.Success.Value(
            conversationsRepository.getProgressOfUserGroupProcessing(params.progressId)
        )
    }

    data class Params(val progressId: String)
}

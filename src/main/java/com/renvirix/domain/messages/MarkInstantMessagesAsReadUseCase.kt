/*
 * Marks the instant messages of one group as read through MessagesRepository, and gives back
 * Result.Success.Empty with no value once that call returns.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class MarkInstantMessagesAsReadUseCase(
    private val messagesRepository: MessagesRepository,
) : BaseUseCase<Unit, MarkInstantMessagesAsReadUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.markInstantMessagesAsRead(params.groupId)
        return Result.Success.Empty
    }

    data class Params(
        val groupId: String,
    )
}

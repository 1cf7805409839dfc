/*
 * Marks one message as read through the repository and returns an empty success, with no role or
 * settings lookup.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class MarkMessagesAsReadUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, MarkMessagesAsReadUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.markMessageAsRead(params.messageId)
        return Result.Success.Empty
    }

    data class Params(val messageId: String)
}

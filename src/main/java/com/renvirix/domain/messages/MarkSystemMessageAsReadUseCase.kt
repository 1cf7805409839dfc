/*
 * Marks one system message as read through the repository's system-message path and returns an
 * empty success, with no settings lookup.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class MarkSystemMessageAsReadUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, MarkSystemMessageAsReadUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.markSystemMessageAsRead(params.messageId)
        return Result.Success.Empty
    }

    data class Params(val messageId: String)
}

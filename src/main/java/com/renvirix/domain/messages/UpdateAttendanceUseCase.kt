/*
 * Updates the attendance state for a message by passing its id and the isAttending flag to
 * updateAttenders, then returns an empty success.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class UpdateAttendanceUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, UpdateAttendanceUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.updateAttenders(params.messageId, params.isAttending)
        return Result.Success.Empty
    }

    data class Params(val messageId: String, val isAttending: Boolean)
}

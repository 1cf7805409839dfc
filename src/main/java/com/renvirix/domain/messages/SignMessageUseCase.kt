/*
 * Signs a message through the repository with both attendance flags and reports an empty success
 * once that call returns.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SignMessageUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, SignMessageUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.signMessage(params.messageId, params.needAttendance, params.isAttending)
        return Result.Success.Empty
    }

    /**
     * The use case does not check the two flags against each other.
     */
    data class Params(
        val messageId: String,
        val needAttendance: Boolean,
        val isAttending: Boolean
    )
}

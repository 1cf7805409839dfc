/*
 * Turns instant messages on or off for one message through the messages repository, then returns
 * an empty success.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class EnableInstantMessagesUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, EnableInstantMessagesUseCase.Params>() {


    data class Params(
        val messageId: String,
        val enable: Boolean,
    )


    override suspend fun run(params: Params): Result<Unit> {
        /**
         * One flag covers both directions, so false turns instant messages off.
         */
        messagesRepository.enableInstantMessages(params.messageId, params.enable)
        return Result.Success.Empty
    }
}

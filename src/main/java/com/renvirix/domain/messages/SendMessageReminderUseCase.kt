/*
 * Asks the repository to send a reminder for the given message id and returns an empty success,
 * without consulting settings or role.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SendMessageReminderUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, SendMessageReminderUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {

        messagesRepository.sendMessageReminder(
            params.messageId
        )

        return Result.Success.Empty
    }

    data class Params(
        val messageId: String
    )

}

/*
 * Passes the repository's co-sender list for one message id, unchanged, into a success result.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetMessageCoSendersUseCase(private val messagesRepository: MessagesRepository) :
    BaseUseCase<List<String>, GetMessageCoSendersUseCase.Params>() {

    /**
     * An empty list is still returned as a success.
     */
    override suspend fun run(params: Params): Result<List<String>> =
        Result.Success.Value(
            messagesRepository.getMessageCoSenders(params.messageId)
        )

    data class Params(val messageId: String)
}

/*
 * Builds a MessagesInfo for one message from two repository calls, one for the message and one for
 * whether it has files, and wraps it in a success result.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.MessagesInfo
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetMessageDetailsUseCase(private val messagesRepository: MessagesRepository) :
    BaseUseCase<MessagesInfo, GetMessageDetailsUseCase.Params>() {

    override suspend fun run(params: Params): Result<MessagesInfo> =
        Result.Success.Value(
            MessagesInfo().apply {
                // Only this lookup receives withSync; the file check below gets just the id.
                message = messagesRepository.getMessage(params.messageId, params.withSync)
                hasFiles = messagesRepository.hasMessageFiles(params.messageId)
            }
        )

    data class Params(val messageId: String, val withSync: Boolean)

}

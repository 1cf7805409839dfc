/*
 * Fetches the translated text of one instant message, found by its group id and its own id, and
 * returns the repository's string as a successful Result.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetInstantMessageTranslationUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<String, GetInstantMessageTranslationUseCase.Params>() {

    data class Params(
        val messageGroupId: String,
        val instantMessageId: String,
    )

    /**
     * The ids go to the repository in group-then-message order.
     */
    override suspend fun run(params: Params): Result<String> {
        return Result.Success.Value(
            messagesRepository.getInstantMessageTranslation(params.messageGroupId, params.instantMessageId)
        )
    }
}

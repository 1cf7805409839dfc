/*
 * Loads the answers of one instant message group from the messages repository and returns them as
 * presentation-layer InstantMessage objects in a success result.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.InstantMessage
import com.renvirix.presentation.model.messages.toInstantMessage

class GetMessageAnswersUseCase(private val messagesRepository: MessagesRepository) :
    BaseUseCase<List<InstantMessage>, GetMessageAnswersUseCase.Params>() {

    /**
     * Each repository entry is mapped one-to-one, so an empty list is still a success; this method
     * builds no failure result itself.
     */
    override suspend fun run(params: Params): Result<List<InstantMessage>> =
        Result.Success.Value(
            messagesRepository.getMessageAnswers(params.instantMessageGroupId, params.withSync)
                .map { it.toInstantMessage() }
        )

    data class Params(val instantMessageGroupId: String, val withSync: Boolean)
}

package com.renvirix.domain.messages

import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The answer options of the survey message [Params.messageId], pulled from the server first when
 * [Params.withSync] is set.
 */
class GetSurveyOptionsUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<List<MessageSurveyOptions>, GetSurveyOptionsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<MessageSurveyOptions>> =
        Result.Success.Value(messagesRepository.getSurveyOptions(params.messageId, params.withSync))

    data class Params(
        val messageId: String,
        val withSync: Boolean
    )
}

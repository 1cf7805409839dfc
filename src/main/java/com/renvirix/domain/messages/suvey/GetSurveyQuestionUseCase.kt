package com.renvirix.domain.messages.suvey

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * One stored question of the survey message [Params.messageId].
 */
class GetSurveyQuestionUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<MessageSurveyQuestions, GetSurveyQuestionUseCase.Params>() {

    override suspend fun run(params: Params): Result<MessageSurveyQuestions> =
        Result.Success.Value(messagesRepository.getSurveyQuestion(params.messageId, params.questionId))

    data class Params(
        val messageId: String,
        val questionId: String
    )
}

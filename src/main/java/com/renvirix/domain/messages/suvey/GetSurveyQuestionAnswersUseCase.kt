package com.renvirix.domain.messages.suvey

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Who answered a question of the survey message [Params.messageId] and how, pulled from the
 * server first when [Params.withSync] is set.
 */
class GetSurveyQuestionAnswersUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<List<MessageSurveyQuestionAnswers>, GetSurveyQuestionAnswersUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<MessageSurveyQuestionAnswers>> =
        Result.Success.Value(
            messagesRepository.getSurveyQuestionAnswers(params.messageId, params.questionId, params.withSync)
        )

    data class Params(
        val messageId: String,
        val questionId: String,
        val withSync: Boolean = true
    )
}

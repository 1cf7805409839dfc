package com.renvirix.domain.messages.suvey

import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Saves the questions of the survey message [Params.messageId] on the server (replacing the
 * earlier ones).
 */
class SendSurveyQuestionsUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, SendSurveyQuestionsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        messagesRepository.sendSurveyQuestions(params.messageId, params.questions)
        return Result.Success.Empty
    }

    data class Params(
        val messageId: String,
        val questions: List<SurveyEditQuestion>
    )
}

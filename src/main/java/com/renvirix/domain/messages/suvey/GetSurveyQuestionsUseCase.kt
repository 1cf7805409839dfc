package com.renvirix.domain.messages.suvey

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The questions of the survey message [Params.messageId] in their order, with the answers of the
 * current child where the user is a parent. [Params.readMessage] reads them from the server
 * again (otherwise the stored ones are used while there are any); [Params.isMobile] asks for the
 * answering form of the current child even when no child is selected in the settings.
 */
class GetSurveyQuestionsUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<List<MessageSurveyQuestions>, GetSurveyQuestionsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<MessageSurveyQuestions>> {
        val pupilId = params.pupilId ?: settingsRepository.getCurrentPupilId().first()
        val force = params.readMessage || (params.isMobile && pupilId.isNotEmpty())
        val questions = messagesRepository.getSurveyQuestions(params.messageId, pupilId, force)
        return Result.Success.Value(questions)
    }

    data class Params(
        val messageId: String,
        val readMessage: Boolean = false,
        val isMobile: Boolean = false,
        val pupilId: String? = null
    )
}

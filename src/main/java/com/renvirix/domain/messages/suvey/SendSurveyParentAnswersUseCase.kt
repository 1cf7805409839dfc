/*
 * Sends a parent's survey answers for the child currently selected in settings. run reads the
 * current pupil id once, stops when there is none, and passes the message id, pupil id and answers
 * to the messages repository.
 */
package com.renvirix.domain.messages.suvey

import com.renvirix.data.entities.messages.survey.request.ParentAnswer
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Sends a parent's answers to the survey message [Params.messageId] for the current child.
 */
class SendSurveyParentAnswersUseCase(
    private val messagesRepository: MessagesRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, SendSurveyParentAnswersUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // first() takes a single value from the settings flow and returns, so run does not keep
        // collecting it.
        val pupilId = settingsRepository.getCurrentPupilId().first()
        // An empty id means no child is selected; require then throws IllegalArgumentException
        // before the repository is called.
        require(pupilId.isNotEmpty()) { "No child selected" }
        messagesRepository.sendSurveyParentAnswers(params.messageId, pupilId, params.answers)
        // The call gives back nothing, so the empty success is returned; reading its value throws.
        return Result.Success.Empty
    }

    data class Params(
        val messageId: String,
        val answers: List<ParentAnswer>
    )
}

/*
 * Sends the chosen survey options for a message to the repository. Options whose optionText is
 * null are dropped, and the rest are converted with toSurveyOptions before the send.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SendSurveyOptionsUseCase(
    private val messagesRepository: MessagesRepository
) : BaseUseCase<Unit, SendSurveyOptionsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // If no option has text, an empty list is still sent for the message.
        val options = params.options
                .filter { it.optionText != null }
                .map { it.toSurveyOptions() }

        messagesRepository.sendSurveyOption(options, params.messageId)
        return Result.Success.Empty
    }

    data class Params(val options: List<MessageSurveyOptions>, val messageId: String)
}

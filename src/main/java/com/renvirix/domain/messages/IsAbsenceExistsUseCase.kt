/*
 * Asks the messages repository whether an absence already exists for a pupil, message and date
 * range. It returns that answer unchanged as a successful Result, and run adds no error handling
 * of its own.
 */
package com.renvirix.domain.messages

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.util.Date

class IsAbsenceExistsUseCase(
    private val messagesRepository: MessagesRepository
): BaseUseCase<Boolean, IsAbsenceExistsUseCase.Params>() {

    override suspend fun run(params: Params): Result<Boolean> {
        // Named arguments guard against swapping values, since both ids are Strings and both
        // bounds are Dates.
        val isAbsenceExists = messagesRepository.checkAbsenceExistence(
            pupilId = params.pupilId,
            messageId = params.messageId,
            startDate = params.startDate,
            endDate = params.endDate
        )
        return Result.Success.Value(isAbsenceExists)
    }

    data class Params(
        val messageId: String,
        val pupilId: String,
        val startDate: Date,
        val endDate: Date
    )
}

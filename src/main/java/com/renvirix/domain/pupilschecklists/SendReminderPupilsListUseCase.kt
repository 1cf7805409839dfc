/*
 * Asks the repository to send a reminder for one pupils list and returns an empty success. Nothing
 * in run catches a failure from that call.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SendReminderPupilsListUseCase(
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<Any?, SendReminderPupilsListUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        pupilsRepository.sendReminderPupilsLists(params.pupilsListId)

        return Result.Success.Empty
    }

    data class Params(val pupilsListId: String)
}

/*
 * Books or unbooks a meeting slot for the current pupil. The pupil id comes from settings, and the
 * slot id and booked flag come from the params; all three go to the meetings repository.
 */
package com.renvirix.domain.meeting

import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class BookMeetingSlotUseCase(
    private val settingsRepository: SettingsRepository,
    private val meetingsRepository: MeetingsRepository
) : BaseUseCase<Unit, BookMeetingSlotUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // first() takes only the current value of the pupil-id flow, so a later pupil switch does
        // not change this call.
        val pupilId = settingsRepository.getCurrentPupilId().first()

        meetingsRepository.bookMeetingSlot(params.slotId, pupilId, params.booked)

        return Result.Success.Empty
    }

    data class Params(
        val slotId: String,
        val booked: Boolean,
    )
}

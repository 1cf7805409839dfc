/*
 * Loads the slots of one parent-teacher meeting. It passes the meeting id, today's date and the
 * caller's sync flag to the repository and wraps the returned list unchanged in a success value.
 */
package com.renvirix.domain.meeting

import com.renvirix.data.entities.ParentTeacherMeetingSlots
import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.DateTimeUtils

class GetMeetingSlotsByMeetingIdUseCase(
    private val meetingsRepository: MeetingsRepository
) : BaseUseCase<List<ParentTeacherMeetingSlots>, GetMeetingSlotsByMeetingIdUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<ParentTeacherMeetingSlots>> {
        // Today is read on each run, so repeated calls on a later day pass the new date.
        val today = DateTimeUtils.getToday()

        val meetings = meetingsRepository
            .getMeetingSlotsByMeetingId(params.meetingId, today, params.withSync)

        return Result.Success.Value(meetings)
    }

    data class Params(
        val meetingId: String,
        val withSync: Boolean
    )
}

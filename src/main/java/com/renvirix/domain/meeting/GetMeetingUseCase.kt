/*
 * Fetches one parent-teacher meeting by id from the meetings repository and wraps it as a
 * successful Result; anything the repository throws passes out of run uncaught.
 */
package com.renvirix.domain.meeting

import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetMeetingUseCase(
    private val meetingsRepository: MeetingsRepository,
) : BaseUseCase<ParentTeacherMeetings, GetMeetingUseCase.Params>() {

    override suspend fun run(params: Params): Result<ParentTeacherMeetings> {
        return Result.Success.Value(
            meetingsRepository.getMeeting(params.id, params.withSync)
        )
    }

    /**
     * Leaving out withSync passes false through to getMeeting.
     */
    data class Params(
            val id: String,
            val withSync: Boolean = false
    )
}

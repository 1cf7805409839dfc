/*
 * Looks up the video conference link for one meeting slot and returns it as a successful string
 * Result; repository errors pass out of run unchanged.
 */
package com.renvirix.domain.meeting

import com.renvirix.data.source.meetings.videocall.MeetingVideoCallRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class GetMeetingVideoCallUseCase(
    private val repository: MeetingVideoCallRepository
) : BaseUseCase<String, GetMeetingVideoCallUseCase.Params>() {
    override suspend fun run(params: Params): Result<String> {
        return Result.Success.Value(repository.getMeetingVideoConferenceLink(params.slotId))
    }

    data class Params(
        val slotId: String
    )
}

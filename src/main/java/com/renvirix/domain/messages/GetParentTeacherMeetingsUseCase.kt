/*
 * Looks up parent-teacher meetings for the class stored in settings. It passes today's date and
 * the caller's withSync flag to the messages repository and wraps the returned list in a success
 * result.
 */
package com.renvirix.domain.messages

import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.DateTimeUtils
import kotlinx.coroutines.flow.first

class GetParentTeacherMeetingsUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) : BaseUseCase<List<ParentTeacherMeetings>, GetParentTeacherMeetingsUseCase.Params>() {
    override suspend fun run(params: Params): Result<List<ParentTeacherMeetings>> {
        // first() reads only the current class id from the flow, suspending until a value is
        // emitted.
        val currentClassId = settingsRepository.getCurrentClassId().first()
        val today = DateTimeUtils.getToday()
        // The second argument (teacher) is always empty here; today's date and the withSync flag are passed
        // through unchanged.
        val meetings: List<ParentTeacherMeetings> = messagesRepository.getParentTeacherMeeting(
            currentClassId,
            "",
            today,
            params.withSync
        )

        return Result.Success.Value(meetings)
    }

    /**
     * withSync has no default here, so every caller must choose it.
     */
    data class Params(val withSync: Boolean)
}

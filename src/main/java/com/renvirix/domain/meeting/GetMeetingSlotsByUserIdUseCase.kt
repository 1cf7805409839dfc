/*
 * Builds message-list items from the current user's booked meeting slots. The active role picks
 * the query: a parent queries by the current pupil id, and any other role queries by the teacher
 * actor id. Both queries use the current class id, today's date and the sync flag. Each slot is
 * then mapped by toMessageInfoItem, which shows parents the teacher's name as sender and shows
 * everyone else the pupil's name.
 */
package com.renvirix.domain.meeting

import com.renvirix.data.entities.ParentTeacherMeetingSlots
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.data.source.meetings.MeetingsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.utils.DateTimeUtils
import kotlinx.coroutines.flow.first

class GetMeetingSlotsByUserIdUseCase(
    private val settingsRepository: SettingsRepository,
    private val meetingsRepository: MeetingsRepository
) : BaseUseCase<List<MessageInfoItem>, GetMeetingSlotsByUserIdUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<MessageInfoItem>> {
        val classId = settingsRepository.getCurrentClassId().first()
        // Every role other than PARENT, not only TEACHER, takes the teacher query below.
        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT

        val meetings = if (!isParent) {
            val teacherIds = settingsRepository.getAllActorTypeIds()
            // A missing TEACHER entry becomes an empty id rather than null, and that empty id is
            // still passed to the repository.
            val teacherId = teacherIds[RoleType.TEACHER].orEmpty()
            val today = DateTimeUtils.getToday()
            meetingsRepository.getMeetingBookedSlotsByTeacherId(classId, teacherId, today, params.withSync)
        } else {
            val pupilId = settingsRepository.getCurrentPupilId().first()
            val today = DateTimeUtils.getToday()
            meetingsRepository.getMeetingBookedSlotsByPupilId(classId, pupilId, today, params.withSync)
        }

        return Result.Success.Value(meetings.map { it.toMessageInfoItem(isParent) })
    }

    data class Params(val withSync: Boolean)
}

fun ParentTeacherMeetingSlots.toMessageInfoItem(isParent: Boolean): MessageInfoItem {
    return MessageInfoItem(
        isMessage = false,
        subject = title.orEmpty(),
        date = "$startTimeStr-$endTimeStr",
        body = bulletinMessage.orEmpty(),
        sender = if (isParent) teacherName.orEmpty() else pupilName.orEmpty(),
        messageDate = startFullDate.orEmpty(),
        id = id,
        parentTeacherMeetingId = parentTeacherMeetingId,
        pupilId = pupilId.orEmpty(),
        teacherId = teacherId.orEmpty(),
        startTime = startTime,
        endTime = endTime,
        startDate = startDate,
        startFullDate = startFullDate,
        startTimeStr = startTimeStr,
        endTimeStr = endTimeStr,
    )
}

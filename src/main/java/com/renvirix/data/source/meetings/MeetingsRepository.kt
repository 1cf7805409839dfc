package com.renvirix.data.source.meetings

import com.renvirix.data.entities.ParentTeacherMeetingSlots
import com.renvirix.data.entities.ParentTeacherMeetings
import java.util.Date

/** Parent-teacher meetings and their time slots (local store, pulled when asked or missing). */
interface MeetingsRepository {

    /** The meeting with this id; throws 404 when there is none. */
    suspend fun getMeeting(id: String, withSync: Boolean): ParentTeacherMeetings

    /** The teacher's booked slots in the class that end after today. */
    suspend fun getMeetingBookedSlotsByTeacherId(
        classId: String,
        teacherId: String,
        today: Date,
        withSync: Boolean
    ): List<ParentTeacherMeetingSlots>

    /** The pupil's booked slots in the class that end after today. */
    suspend fun getMeetingBookedSlotsByPupilId(
        classId: String,
        pupilId: String,
        today: Date,
        withSync: Boolean
    ): List<ParentTeacherMeetingSlots>

    /** The meeting's slots that start after today. */
    suspend fun getMeetingSlotsByMeetingId(meetingId: String, today: Date, withSync: Boolean): List<ParentTeacherMeetingSlots>

    /** Books (or frees) the slot for the pupil. */
    suspend fun bookMeetingSlot(slotId: String, pupilId: String, booked: Boolean)
}

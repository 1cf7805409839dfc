/*
 * Reads parent-teacher meetings and their slots from the local store on the IO dispatcher, pulling
 * from the server first when withSync is set; bookMeetingSlot only calls the server.
 */
package com.renvirix.data.source.meetings

import com.renvirix.data.entities.ParentTeacherMeetingSlots
import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class RealMeetingsRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : MeetingsRepository {

    override suspend fun getMeeting(id: String, withSync: Boolean): ParentTeacherMeetings = withContext(Dispatchers.IO) {
        if (withSync) {
            remoteFacade.syncTeacherMeeting(id)
        }
        // Without withSync, a missing meeting causes one pull and a reread. With withSync the pull
        // has already run, so a second miss throws 404 at once.
        persistenceFacade.getMeetingById(id) ?: run {
            if (!withSync) remoteFacade.syncTeacherMeeting(id)
            persistenceFacade.getMeetingById(id)
        } ?: throw RemoteFacadeException(404, "")
    }

    override suspend fun getMeetingBookedSlotsByTeacherId(
        classId: String,
        teacherId: String,
        today: Date,
        withSync: Boolean
    ): List<ParentTeacherMeetingSlots> = withContext(Dispatchers.IO) {
        // Unlike getMeeting, the slot reads never pull on an empty result, so without withSync an
        // empty store gives an empty list.
        if (withSync) {
            // Pulls the slots of the current class (the request carries its header).
            remoteFacade.syncTeacherMeetingSlots()
        }
        persistenceFacade.getMeetingBookedSlotsByTeacherId(classId, teacherId, today)
    }

    override suspend fun getMeetingBookedSlotsByPupilId(
        classId: String,
        pupilId: String,
        today: Date,
        withSync: Boolean
    ): List<ParentTeacherMeetingSlots> = withContext(Dispatchers.IO) {
        if (withSync) {
            // This is the same unparameterised pull as for the teacher's slots; classId and
            // pupilId only filter the local read.
            remoteFacade.syncTeacherMeetingSlots()
        }
        persistenceFacade.getMeetingBookedSlotsByPupilId(classId, pupilId, today)
    }

    override suspend fun getMeetingSlotsByMeetingId(
        meetingId: String,
        today: Date,
        withSync: Boolean
    ): List<ParentTeacherMeetingSlots> = withContext(Dispatchers.IO) {
        if (withSync) {
            // Pulls only this meeting's slots, not the class-wide pull that the booked-slot reads
            // use.
            remoteFacade.syncTeacherMeetingSlotsByMeetingId(meetingId)
        }
        persistenceFacade.getMeetingSlotsByMeetingId(meetingId, today)
    }

    override suspend fun bookMeetingSlot(slotId: String, pupilId: String, booked: Boolean) = withContext(Dispatchers.IO) {
        remoteFacade.bookMeetingSlot(slotId, pupilId, booked)
    }
}

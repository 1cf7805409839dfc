package com.renvirix.data.source.meetings.videocall

interface MeetingVideoCallRepository {
    /** The video room link of a booked parent-teacher meeting slot. */
    suspend fun getMeetingVideoConferenceLink(slotId: String): String
}

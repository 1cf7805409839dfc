package com.renvirix.data.model.message

import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import java.util.Date

/**
 * A row of a message list: a message (isMessage) with its type, topic, dates and the user's state
 * (done, signed, owned), or a parent-teacher meeting slot with its times and the other person.
 * A message row also carries what the organisation calls its staff and participants, so the row
 * can word its texts for it.
 */
data class MessageInfoItem(
    val id: String,
    val isMessage: Boolean = true,
    val messageType: String? = null,
    val topic: String? = null,
    val isDone: Boolean = false,
    val isOwned: Boolean = false,
    val isSigned: Boolean = false,
    val isVideoConference: Boolean = false,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val dueDate: Date? = null,
    val newTime: Date? = null,
    val applicationVersion: String? = null,
    val senderName: String? = null,
    val pupilId: String = "",
    val schoolId: String? = null,
    // meeting slot fields
    val subject: String = "",
    val date: String = "",
    val body: String = "",
    val sender: String = "",
    val messageDate: String = "",
    val parentTeacherMeetingId: String? = null,
    val teacherId: String = "",
    val startTime: Date? = null,
    val endTime: Date? = null,
    val startFullDate: String? = null,
    val startTimeStr: String? = null,
    val endTimeStr: String? = null,
    val organizationEmployeesType: OrganizationEmployeesType? = null,
    val organizationParticipantsType: OrganizationParticipantsType? = null,
)

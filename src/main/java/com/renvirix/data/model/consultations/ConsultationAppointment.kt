package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationAppointmentResponse
import java.util.Date

/**
 * A booked consultation appointment: the host (teacher), the pupil it is about, the time and
 * whether it takes place online. isCurrentUserHost tells the signed-in user hosts it.
 */
data class ConsultationAppointment(
    val id: String,
    val schoolId: String?,
    val consultationId: String,
    val title: String,
    val hostId: String,
    val hostName: String?,
    val hostDescription: String?,
    val hostsInfo: String?,
    val inviteesInfo: String?,
    val pupilMasterDataId: String,
    val pupilName: String?,
    val userNames: String?,
    val classNames: String?,
    val start: Date,
    val end: Date,
    val durationMinutes: Int,
    val online: Boolean,
    val bookingStart: Date? = null,
    val bookingDeadline: Date? = null,
    val isCurrentUserHost: Boolean = false,
) {
    val isOnline: Boolean get() = online

    /** The appointment's subject line: its title. */
    val subject: String get() = title

    /** The kind of consultation this appointment belongs to. */
    val consultationType: String get() = CONSULTATION_TYPE_PARENT_TEACHER

    /** The people taking part besides the host, as the server lists them. */
    val attendees: List<String>?
        get() = userNames?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }

    /** The pupils the appointment pairs with the host (here the one pupil it is about). */
    val pupilConsultationsPairId: List<String>?
        get() = listOf(pupilMasterDataId)

    @JvmName("checkIsOnline")
    fun isOnline(): Boolean = online

    companion object {
        const val CONSULTATION_TYPE_PARENT_TEACHER = "ParentTeacher"
    }
}

fun ConsultationAppointmentResponse.toConsultationAppointment(userId: String): ConsultationAppointment =
    ConsultationAppointment(
        id = id,
        schoolId = schoolId,
        consultationId = consultationId.orEmpty(),
        title = title.orEmpty(),
        hostId = hostId.orEmpty(),
        hostName = hostName,
        hostDescription = hostDescription,
        hostsInfo = hostsInfo,
        inviteesInfo = inviteesInfo,
        pupilMasterDataId = pupilMasterDataId.orEmpty(),
        pupilName = pupilName,
        userNames = userNames,
        classNames = classNames,
        start = start ?: Date(),
        end = end ?: start ?: Date(),
        durationMinutes = durationMinutes,
        online = isOnline,
        isCurrentUserHost = hostId == userId,
    )

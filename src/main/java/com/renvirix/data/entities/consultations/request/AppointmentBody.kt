package com.renvirix.data.entities.consultations.request

/**
 * Books (or moves) an appointment: the host, the pupil it is for (with its class) and the slot's
 * start as ISO-8601 UTC text, and whether it takes place online (null: as the consultation day).
 */
data class AppointmentBody(
    val hostId: String?,
    val classId: String?,
    val pupilId: String?,
    val pupilMasterDataId: String?,
    val start: String?,
    val durationMinutes: Int? = null,
    val online: Boolean? = null,
)

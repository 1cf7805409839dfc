package com.renvirix.data.entities.consultations

/**
 * A class invited to a consultation host's slots; [pupils] narrows it to some of its pupils, each
 * with the length of their appointment (null: every pupil, with the host's slot length).
 */
data class ConsultationInvitees(
    val classId: String,
    val className: String,
    val pupils: List<ConsultationInviteePupil>? = null,
)

/** An invited pupil and the length of their appointment in minutes. */
data class ConsultationInviteePupil(
    val pupilId: String,
    val durationMinutes: Int,
)

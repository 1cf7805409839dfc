package com.renvirix.data.entities.consultations

/**
 * A class invited to a consultation host's slots.
 */
data class ConsultationInvitees(
    val classId: String,
    val className: String,
)

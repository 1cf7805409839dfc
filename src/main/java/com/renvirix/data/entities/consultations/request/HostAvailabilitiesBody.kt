package com.renvirix.data.entities.consultations.request

import com.renvirix.data.entities.consultations.ConsultationInvitees

/**
 * A host's slot length, invited classes and availabilities for a consultation day.
 */
data class HostAvailabilitiesBody(
    val hostId: String?,
    val slotMinutes: Int,
    val invitees: List<ConsultationInvitees>,
    val availabilities: List<ConsultationAvailabilitiesRequest>,
    val id: String?,
)

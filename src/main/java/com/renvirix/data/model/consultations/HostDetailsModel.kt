package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.entities.consultations.ConsultationInvitees

/**
 * A host's settings for a consultation day: slot length, the classes invited, whether the
 * availabilities are kept per class, and the availabilities in date order.
 */
data class HostDetails(
    val userId: String?,
    val userName: String?,
    val slotMinutes: Int,
    val availabilitiesCount: Int?,
    val perClassAvailabilities: Boolean,
    val invitees: List<ConsultationInvitees>,
    val availabilities: List<ConsultationAvailabilities>,
    val id: String?,
)

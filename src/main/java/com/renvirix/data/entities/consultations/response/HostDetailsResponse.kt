package com.renvirix.data.entities.consultations.response

import com.renvirix.data.entities.consultations.ConsultationInvitees

/**
 * A host's settings for a consultation day: slot length, whether availabilities are kept per
 * class, the invited classes and the availabilities.
 */
class HostDetailsResponse(
    var userId: String? = null,
    var userName: String? = null,
    var slotMinutes: Int = 0,
    var availabilitiesCount: Int? = null,
    var perClassAvailabilities: Boolean = false,
    var invitees: Array<ConsultationInvitees> = emptyArray(),
    var availabilities: Array<ConsultationAvailabilitiesResponse> = emptyArray(),
    var id: String? = null,
)

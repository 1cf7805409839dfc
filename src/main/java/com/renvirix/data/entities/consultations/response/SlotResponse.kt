package com.renvirix.data.entities.consultations.response

import java.util.Date

/**
 * One slot of a host: its start, the host and, when it is booked, the booking (bookingId 0 means
 * free) and the pupil it is booked for.
 */
data class SlotResponse(
    var start: Date = Date(0),
    var hostId: String? = null,
    var hostName: String? = null,
    var position: String? = null,
    var bookingId: Int = 0,
    var pupilName: String? = null,
)

package com.renvirix.data.entities.consultations.response

import java.util.Date

/**
 * The slots a host's availabilities give (or would give) in the requested window, all
 * slotMinutes long; previousDate and nextDate start the neighbouring windows that have slots
 * (null when there is none).
 */
data class SlotPreviewResponse(
    var slotMinutes: Int = 0,
    var slots: List<SlotResponse> = emptyList(),
    var previousDate: Date? = null,
    var nextDate: Date? = null,
)

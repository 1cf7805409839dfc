package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import com.renvirix.data.entities.consultations.response.SlotResponse
import java.util.Date

/**
 * One day of the slots that the host's edited availabilities give: the slot length, the slots, the
 * day shown ([start]), and the days with slots before and after it (null: none).
 */
data class HostSlotsPreview(
    val slotMinutes: Int,
    val slots: List<SlotResponse>,
    val start: Date,
    val previousDate: Date?,
    val nextDate: Date?,
)

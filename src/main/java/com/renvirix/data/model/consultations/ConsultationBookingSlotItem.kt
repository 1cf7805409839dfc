package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.SlotResponse
import java.util.Calendar
import java.util.Date

/**
 * A time a parent can pick when booking an appointment with a host: from start to end, free or
 * already taken ([bookingId] of the appointment in it).
 */
data class ConsultationBookingSlotItem(
    val start: Date,
    val end: Date,
    val isAvailable: Boolean,
    val isSelected: Boolean = false,
    val bookingId: Int = 0,
)

/**
 * The slot lasts slotMinutes from its start. A slot with a booking is not available.
 */
fun SlotResponse.toConsultationBookingSlotItem(slotMinutes: Int): ConsultationBookingSlotItem =
    ConsultationBookingSlotItem(
        start = start,
        end = Calendar.getInstance().apply {
            time = start
            add(Calendar.MINUTE, slotMinutes)
        }.time,
        isAvailable = bookingId == 0,
        bookingId = bookingId,
    )

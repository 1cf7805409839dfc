/*
 * Turns a host's slot preview into list rows. The slots are sorted by start, a header row goes in
 * wherever the local calendar day changes, and each slot becomes a host row that uses the
 * preview's common slot length.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.SlotPreviewResponse
import java.util.Calendar
import java.util.Date

/**
 * The host's slots as rows of the appointment list: a date header for each day, then that day's
 * slots in time order (booked or free).
 */
fun SlotPreviewResponse.toSlotsPreview(): List<ConsultationSlotItem> {
    val rows = mutableListOf<ConsultationSlotItem>()
    var currentDay: Date? = null
    for (slot in slots.sortedBy { it.start }) {
        val day = slot.start.startOfDay()
        // currentDay starts as null, so the first slot always opens a header. Slots at 09:00 and
        // 14:30 on the same day share one header.
        if (day != currentDay) {
            currentDay = day
            rows.add(ConsultationSlotItem.ListDateInfo(cutOff = day, header = ""))
        }
        rows.add(
            ConsultationSlotItem.HostSlot(
                hostId = slot.hostId.orEmpty(),
                hostName = slot.hostName.orEmpty(),
                position = slot.position.orEmpty(),
                slot = ConsultationSlotItem.Slot(time = slot.start, durationMinutes = slotMinutes),
                bookingId = slot.bookingId,
                pupilName = slot.pupilName,
            )
        )
    }
    return rows
}

/**
 * Gives midnight in the device's time zone, worked out on a new calendar.
 */
private fun Date.startOfDay(): Date = Calendar.getInstance().apply {
    time = this@startOfDay
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

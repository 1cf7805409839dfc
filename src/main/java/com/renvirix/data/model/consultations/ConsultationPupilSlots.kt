package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationPupil
import java.util.Date

/**
 * A parent's rows for one child: the child's name, then one row per host slot offered to the
 * child. A booked slot is confirmed (1); an unbooked one is closed (2) once the booking deadline
 * has passed and still open (3) before.
 */
fun ConsultationPupil.toConsultationSlotItem(bookingStart: Date?, bookingDeadline: Date?): List<ConsultationSlotItem> {
    val now = Date()
    val rows = mutableListOf<ConsultationSlotItem>(ConsultationSlotItem.ListPupil(pupilName.orEmpty(), pupilMasterDataId))
    slots.orEmpty().sortedBy { it.start }.forEach { slot ->
        val status = when {
            slot.bookingId != 0 -> STATUS_CONFIRMED
            bookingDeadline != null && now.after(bookingDeadline) -> STATUS_CANCELLED
            else -> STATUS_PENDING
        }
        rows.add(
            ConsultationSlotItem.PupilSlot(
                id = slot.bookingId.takeIf { it != 0 }?.toString(),
                hostId = slot.hostId,
                hostName = slot.hostName.orEmpty(),
                slot = ConsultationSlotItem.Slot(time = slot.start, durationMinutes = slotMinutes),
                status = status,
                pupilMasterDataId = pupilMasterDataId,
            )
        )
    }
    return rows
}

private const val STATUS_CONFIRMED = 1
private const val STATUS_CANCELLED = 2
private const val STATUS_PENDING = 3

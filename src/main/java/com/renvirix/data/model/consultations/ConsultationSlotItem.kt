package com.renvirix.data.model.consultations

import java.util.Date

/**
 * Rows of the appointment list of a consultation day: slots of a host (teacher view), slots of
 * a pupil (parent view), free times, date headers and pupil headers.
 */
sealed class ConsultationSlotItem {

    /** The time of a slot and how long it lasts. */
    data class Slot(
        val time: Date,
        val durationMinutes: Int,
    )

    /** A slot of the host; bookingId 0 means nobody booked it. */
    data class HostSlot(
        val hostId: String,
        val hostName: String,
        val position: String,
        val slot: Slot,
        val bookingId: Int,
        val pupilName: String?,
    ) : ConsultationSlotItem()

    /** A pupil's appointment ([pupilMasterDataId]); status 1 confirmed, 2 cancelled, 3 pending. */
    data class PupilSlot(
        val id: String?,
        val hostId: String?,
        val hostName: String,
        val slot: Slot,
        val status: Int,
        val pupilMasterDataId: String? = null,
    ) : ConsultationSlotItem()

    /** A free time. */
    data class Empty(
        val time: Date,
    ) : ConsultationSlotItem()

    /** Header of a day (cutOff), with an optional text. */
    data class ListDateInfo(
        val cutOff: Date,
        val header: String,
    ) : ConsultationSlotItem()

    /** Header with a pupil's name (parent view). */
    data class ListPupil(
        val name: String,
        val pupilMasterDataId: String? = null,
    ) : ConsultationSlotItem()
}

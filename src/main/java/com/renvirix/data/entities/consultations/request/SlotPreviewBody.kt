/*
 * Pairs a slot length in minutes with a list of availability entries.
 */
package com.renvirix.data.entities.consultations.request

data class SlotPreviewBody(
    val slotMinutes: Int,
    val availabilities: List<ConsultationAvailabilitiesRequest>
)

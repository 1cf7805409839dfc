package com.renvirix.data.entities.consultations.response

/**
 * A pupil of the parent on a consultation day, with the pupil's slots (slotMinutes long).
 */
data class ConsultationPupil(
    var pupilName: String? = null,
    var slotMinutes: Int = 0,
    var slots: List<SlotResponse>? = null,
)

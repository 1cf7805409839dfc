package com.renvirix.data.entities.consultations.response

/**
 * A pupil of the parent on a consultation day, with the pupil's slots (slotMinutes long): the
 * booked ones and, with each host not booked yet, the host's next free one.
 */
data class ConsultationPupil(
    var pupilName: String? = null,
    var pupilMasterDataId: String? = null,
    var slotMinutes: Int = 0,
    var slots: List<SlotResponse>? = null,
)

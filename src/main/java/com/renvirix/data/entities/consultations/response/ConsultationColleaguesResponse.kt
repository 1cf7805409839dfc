package com.renvirix.data.entities.consultations.response

/**
 * A colleague who hosts slots on a consultation day.
 */
data class ConsultationColleaguesResponse(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
)

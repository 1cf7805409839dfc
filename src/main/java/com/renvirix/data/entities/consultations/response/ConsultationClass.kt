package com.renvirix.data.entities.consultations.response

/**
 * A class invited to a consultation day.
 */
data class ConsultationClass(
    var id: String,
    var name: String? = null,
)

package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationClass

/**
 * A class invited to a consultation day, with its picture.
 */
data class ConsultationClassUI(
    val id: String,
    val name: String,
    val classPictureUrl: String,
)

fun ConsultationClass.toConsultationClassUI(logoUrl: String): ConsultationClassUI =
    ConsultationClassUI(
        id = id,
        name = name.orEmpty(),
        classPictureUrl = logoUrl,
    )

package com.renvirix.data.entities.consultations.response

/**
 * A consultation's texts translated into the requested language: the description shown to
 * invitees (inviteesInfo) and the general info.
 */
data class ConsultationInfoTranslation(
    var inviteesInfo: String? = null,
    var info: String? = null,
)

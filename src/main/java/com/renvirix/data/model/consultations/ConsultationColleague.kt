/*
 * Models a host of consultation appointments with a joined display name, and maps the server's
 * colleague response to it.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationColleaguesResponse

/**
 * A teacher hosting appointments on a consultation day.
 */
data class ConsultationColleague(
    val id: String,
    val firstName: String?,
    val lastName: String?,
) {
    /**
     * Null or blank parts are dropped: a null first name with the last name "Lee" gives "Lee", and
     * two missing parts give "".
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
}

/**
 * A null id becomes the empty string.
 */
fun ConsultationColleaguesResponse.toConsultationColleague(): ConsultationColleague = ConsultationColleague(
    id = id.orEmpty(),
    firstName = firstName,
    lastName = lastName,
)

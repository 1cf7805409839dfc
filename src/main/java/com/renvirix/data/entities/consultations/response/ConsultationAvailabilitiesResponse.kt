/*
 * Same fields as the request availability entry, except the date is a java.util.Date instead of a
 * string.
 */
package com.renvirix.data.entities.consultations.response

import java.util.Date

data class ConsultationAvailabilitiesResponse(
    val classId: String? = null,
    val className: String? = null,
    val date: Date,
    val dayOfWeek: String? = null,
    val startTime: String?,
    val endTime: String?,
    val isAvailable: Boolean
)

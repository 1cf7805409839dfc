/*
 * Holds one availability entry: a date string, nullable start and end times, and an availability
 * flag.
 */
package com.renvirix.data.entities.consultations.request

data class ConsultationAvailabilitiesRequest(
    val classId: String? = null,
    val className: String? = null,
    val date: String,
    val dayOfWeek: String? = null,
    val startTime: String?,
    val endTime: String?,
    val isAvailable: Boolean
)

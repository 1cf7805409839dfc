/*
 * Immutable entry for one dated consultation slot; class info, day and times may be null, and
 * hasCorrectTimePeriod defaults to true.
 */
package com.renvirix.data.entities.consultations

import java.util.Date

data class ConsultationAvailabilities (
    val classId: String? = null,
    val className: String? = null,
    val date : Date,
    val dayOfWeek : String? = null,
    val startTime : String?,
    val endTime : String?,
    val isAvailable: Boolean,
    val hasCorrectTimePeriod: Boolean = true
)

/*
 * Holds one consultation day's list data as an immutable value and builds it from the server
 * response by copying each field one to one. Only the updates flag changes its name, taken from
 * the response's isHasUpdates getter.
 */
package com.renvirix.data.model.consultations

import com.renvirix.data.entities.consultations.response.ConsultationResponse
import java.util.Date

/**
 * A consultation day of a school as the list of consultation days shows it.
 */
data class Consultation(
    val id: String,
    val schoolId: String?,
    val title: String?,
    val classNames: String?,
    val start: Date?,
    val end: Date?,
    val actorType: String?,
    val availabilitiesCount: Int,
    val appointmentsCount: Int,
    val hasUpdates: Boolean,
    val createdByUserName: String?,
)

/**
 * No defaults are filled in, so a null title, date or creator name in the response stays null
 * here.
 */
fun ConsultationResponse.toConsultation(): Consultation = Consultation(
    id = id,
    schoolId = schoolId,
    title = title,
    classNames = classNames,
    start = start,
    end = end,
    actorType = actorType,
    availabilitiesCount = availabilitiesCount,
    appointmentsCount = appointmentsCount,
    hasUpdates = isHasUpdates,
    createdByUserName = createdByUserName,
)

/*
 * Converts consultation response and item types into ConsultationAvailabilities; JvmName fixes the
 * facade class name Java callers see.
 */
@file:JvmName("ConsultationAvailabilitiesKt")

package com.renvirix.data.entities.consultations

import com.renvirix.data.entities.consultations.response.ConsultationAvailabilitiesResponse
import com.renvirix.data.model.consultations.ConsultationAvailabilityItem

/**
 * Copies fields one-to-one; hasCorrectTimePeriod is always true here.
 */
fun ConsultationAvailabilitiesResponse.toConsultationAvailabilities() : ConsultationAvailabilities =
    ConsultationAvailabilities(classId, className, date, dayOfWeek, startTime, endTime, isAvailable, true)

/**
 * The caller supplies the day, times and period flag; class, date and availability come from
 * Details.
 */
fun ConsultationAvailabilityItem.Details.toConsultationAvailabilities(dayOfWeek: String?, startTime: String?, endTime: String?, hasCorrectTimePeriod: Boolean): ConsultationAvailabilities =
    ConsultationAvailabilities(classId, className, date, dayOfWeek, startTime, endTime, isAvailable, hasCorrectTimePeriod)

/**
 * Builds an unavailable slot with no start or end time, isAvailable false and the period flag
 * true.
 */
fun ConsultationAvailabilityItem.NotAvailable.toConsultationAvailabilities(dayOfWeek: String?): ConsultationAvailabilities =
    ConsultationAvailabilities(classId, className, date, dayOfWeek, null, null, false, true)

/*
 * Maps a Date to a DateInfo header row and a ConsultationAvailabilities entry to a Details row.
 */
package com.renvirix.data.model.consultations

import com.renvirix.common.extension.getDayFromDate
import com.renvirix.data.entities.consultations.ConsultationAvailabilities

import java.util.Date

/**
 * dayOfWeek is computed from this same date, so both header fields describe one day.
 */
fun Date.toConsultationAvailabilityItemDateInfo(): ConsultationAvailabilityItem = ConsultationAvailabilityItem.DateInfo(
    date = this,
    dayOfWeek = getDayFromDate(this)
)

/**
 * Every field except isFirst is copied from the entry. The caller supplies isFirst, since one
 * entry cannot know its own position in the list.
 */
fun ConsultationAvailabilities.toConsultationAvailabilityItemDetails(isFirst: Boolean): ConsultationAvailabilityItem = ConsultationAvailabilityItem.Details(
    classId = classId,
    className = className,
    date = date,
    startTime = startTime,
    endTime = endTime,
    isAvailable = isAvailable,
    isFirst = isFirst,
    hasCorrectTimePeriod = hasCorrectTimePeriod
)

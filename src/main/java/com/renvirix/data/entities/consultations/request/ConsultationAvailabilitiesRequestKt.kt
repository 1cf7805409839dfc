@file:JvmName("ConsultationAvailabilitiesRequestKt")

package com.renvirix.data.entities.consultations.request

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The request form of an availability: the date becomes ISO-8601 UTC text.
 */
fun ConsultationAvailabilities.toConsultationAvailabilitiesRequest(): ConsultationAvailabilitiesRequest =
    ConsultationAvailabilitiesRequest(
        classId = classId,
        className = className,
        date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date),
        dayOfWeek = dayOfWeek,
        startTime = startTime,
        endTime = endTime,
        isAvailable = isAvailable,
    )

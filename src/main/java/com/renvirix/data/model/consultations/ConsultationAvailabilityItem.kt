/*
 * Row kinds for a consultation availability list: a date header, a detail row for a class's time
 * slot on a date, and a row marking a class as not available on a date. Being sealed, the three
 * subclasses are the only kinds a `when` over this type must handle.
 */
package com.renvirix.data.model.consultations

import java.util.Date

sealed class ConsultationAvailabilityItem {
    data class DateInfo(
        val date: Date,
        val dayOfWeek: Int
    ) : ConsultationAvailabilityItem()

    /**
     * Carries slot times as nullable strings, plus flags for availability, first position and a
     * valid time period.
     */
    data class Details(
        val classId: String?,
        val className: String?,
        val date: Date,
        val startTime: String?,
        val endTime: String?,
        val isAvailable: Boolean,
        val isFirst: Boolean,
        val hasCorrectTimePeriod: Boolean,
    ) : ConsultationAvailabilityItem()

    data class NotAvailable(
        val classId: String?,
        val className: String?,
        val date: Date,
    ) : ConsultationAvailabilityItem()

}

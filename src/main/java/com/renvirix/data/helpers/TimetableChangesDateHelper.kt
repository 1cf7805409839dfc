package com.renvirix.data.helpers

import java.util.Calendar
import java.util.Date

/** Dates of the timetable-changes view, which shows the current school week. */
object TimetableChangesDateHelper {

    /** The Monday (00:00, local time) of the current week; on a Sunday, the Monday before it. */
    @JvmStatic
    fun getDateOfMonday(): Date {
        val calendar = Calendar.getInstance()
        val daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
        calendar.add(Calendar.DAY_OF_YEAR, -daysSinceMonday)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }
}

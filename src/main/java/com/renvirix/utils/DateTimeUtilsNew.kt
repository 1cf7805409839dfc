package com.renvirix.utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

/** Today's bounds and the current moment, read afresh on every access. */
object DateTimeUtilsNew {

    /** The start of today, computed with java.time (API 26 and newer). */
    val currentDateAbove26Api: Date
        @RequiresApi(Build.VERSION_CODES.O)
        get() = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant())

    /** The start of today, computed with Calendar (any API level). */
    val currentDateBelow26Api: Date
        get() = startOfDayCalendar().time

    /** The first millisecond of today in the device time zone. */
    val startOfDayTimestamp: Date
        get() = startOfDayCalendar().time

    /** The last millisecond of today in the device time zone. */
    val endOfDayTimestamp: Date
        get() = startOfDayCalendar().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            add(Calendar.MILLISECOND, -1)
        }.time

    fun getCurrentDateTime(): Date = Date()

    private fun startOfDayCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}

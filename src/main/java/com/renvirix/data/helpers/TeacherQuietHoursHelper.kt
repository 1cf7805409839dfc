package com.renvirix.data.helpers

import com.renvirix.data.entities.TeacherToClasses
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * A teacher's quiet times, in which messages should not be sent to them: daily quiet hours
 * (stored in UTC as "HH:mm") and, optionally, the whole weekend.
 */
object TeacherQuietHoursHelper {

    private const val PATTERN_HH_MM = "HH:mm"
    private const val MINUTES_IN_DAY = 24 * 60

    /**
     * True when the teacher has quiet hours and the current UTC time of day lies in them. A range
     * whose end is before its start runs over midnight (22:00 to 06:00). Throws ParseException for
     * a stored time that is not "HH:mm".
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun isNowQuietHours(teacher: TeacherToClasses): Boolean {
        if (!teacher.isQuietHoursEnabled()) return false
        val from = minutesOfDay(teacher.quietHoursFromUtc!!)
        val to = minutesOfDay(teacher.quietHoursToUtc!!)
        val nowUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val now = nowUtc.get(Calendar.HOUR_OF_DAY) * 60 + nowUtc.get(Calendar.MINUTE)
        return when {
            from == to -> false
            from < to -> now in from until to
            else -> now >= from || now < to
        }
    }

    /** True when the teacher keeps weekends quiet and today (local time) is Saturday or Sunday. */
    @JvmStatic
    fun isNowQuietWeekends(teacher: TeacherToClasses): Boolean {
        if (!teacher.isQuietOnWeekends) return false
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun isNowQuietHoursOrWeekends(teacher: TeacherToClasses): Boolean =
        isNowQuietWeekends(teacher) || isNowQuietHours(teacher)

    private fun minutesOfDay(time: String): Int {
        val format = SimpleDateFormat(PATTERN_HH_MM, Locale.ROOT)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.time = format.parse(time) ?: throw ParseException(time, 0)
        return (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) % MINUTES_IN_DAY
    }
}

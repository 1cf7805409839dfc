package com.renvirix.presentation.screen.classregister.entry.week

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A week of the class register (Monday to Sunday, as ISO weeks count): [weekOfYear] is how the
 * register keys it ("2026-51"); [weekStartDate] is its Monday at noon, which falls on the Monday
 * in UTC too.
 */
data class ClassRegisterWeek(
    val weekOfYear: String,
    val weekStartDate: Date,
    val weekEndDate: Date,
) {

    /** The week [weeks] weeks later (earlier when negative). */
    fun plusWeeks(weeks: Int): ClassRegisterWeek =
        of(calendar(weekStartDate).apply { add(Calendar.WEEK_OF_YEAR, weeks) }.time)

    companion object {

        private fun calendar(date: Date) = Calendar.getInstance(Locale.GERMANY).apply { time = date }

        /** The week the day [date] lies in. */
        fun of(date: Date): ClassRegisterWeek {
            val monday = calendar(date).apply {
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                set(Calendar.HOUR_OF_DAY, 12)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val sunday = (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 6) }
            val weekOfYear = String.format(Locale.ROOT, "%d-%02d", monday.getWeekYear(), monday.get(Calendar.WEEK_OF_YEAR))
            return ClassRegisterWeek(weekOfYear, monday.time, sunday.time)
        }
    }
}

package com.renvirix.common.extension

import androidx.annotation.StringRes
import com.renvirix.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
 * Date formatting for display. All patterns use the device locale and time zone unless named
 * otherwise (toUTCString).
 */

private fun Date.format(pattern: String, timeZone: TimeZone? = null): String {
    val format = SimpleDateFormat(pattern, Locale.getDefault())
    if (timeZone != null) format.timeZone = timeZone
    return format.format(this)
}

/** 05.03. */
fun Date.toDDMM(): String = format("dd.MM.")

/** 05.03.24 */
fun Date.toDDMMYY(): String = format("dd.MM.yy")

/** 05.03.2024 */
fun Date.toDDMMYYYY(): String = format("dd.MM.yyyy")

/** 05/03/2024 */
fun Date.toDDMMYYYYwithSlashes(): String = format("dd/MM/yyyy")

/** 05.03.24, 14:30 */
fun Date.toDDMMYY_COMMA_HHMM(): String = format("dd.MM.yy, HH:mm")

/** 05.03.2024, 14:30 */
fun Date.toDDMMYYYY_COMMA_HHMM(): String = format("dd.MM.yyyy, HH:mm")

/** 05.03.2024 14:30 */
fun Date.toDDMMYYYY_SPACE_HHMM(): String = format("dd.MM.yyyy HH:mm")

/** 05032024_143015+0100: used to build unique file names. */
fun Date.toDDMMYYYY_HHMMSSZ(): String = format("ddMMyyyy_HHmmssZ")

/** 14:30 */
fun Date.toHHmm(): String = format("HH:mm")

/** The weekday name, e.g. "Tuesday" (lower case in some locales: see capitalizeFirstLetter). */
fun Date.toTMMMD(): String = format("EEEE")

/** The date in UTC as 05.03.2024 (plan and expiry dates are whole days stored in UTC). */
fun Date.toUTCString(): String = format("dd.MM.yyyy", TimeZone.getTimeZone("UTC"))

/** The string resource naming the weekday of this date. */
@StringRes
fun Date.getDayFromDate(): Int = dayNameRes(this)

/** Call form of [Date.getDayFromDate]. */
@StringRes
@JvmName("dayOf")
fun getDayFromDate(date: Date): Int = dayNameRes(date)

@StringRes
private fun dayNameRes(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return when (calendar.get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> R.string.monday
        Calendar.TUESDAY -> R.string.tuesday
        Calendar.WEDNESDAY -> R.string.wednesday
        Calendar.THURSDAY -> R.string.thursday
        Calendar.FRIDAY -> R.string.friday
        Calendar.SATURDAY -> R.string.saturday
        else -> R.string.sunday
    }
}

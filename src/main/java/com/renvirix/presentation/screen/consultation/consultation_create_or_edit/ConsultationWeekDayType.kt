package com.renvirix.presentation.screen.consultation.consultation_create_or_edit

/**
 * The week days of a weekly consultation day, in the order of the screen's boxes; the value is
 * the server's name of the day.
 */
enum class ConsultationWeekDayType(val value: String) {
    MONDAY("Monday"),
    TUESDAY("Tuesday"),
    WEDNESDAY("Wednesday"),
    THURSDAY("Thursday"),
    FRIDAY("Friday"),
    SATURDAY("Saturday"),
    SUNDAY("Sunday");

    companion object {
        /** The box of the day [name] (any case). */
        fun getDayIndexByName(name: String): Int = values().indexOfFirst { it.value.equals(name, ignoreCase = true) }
    }
}

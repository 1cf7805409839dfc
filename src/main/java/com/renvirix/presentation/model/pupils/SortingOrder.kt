package com.renvirix.presentation.model.pupils

import com.renvirix.data.entities.Pupils

/**
 * How a teacher has pupils sorted in a class. The value is stored in the teacher's class
 * settings (TeacherToClasses.pupilSortOrder); a stored value containing the first-name value
 * means first name, anything else last name.
 */
enum class SortingOrder(val value: String) {
    PUPIL_FIRST_NAME("FirstName"),
    PUPIL_LAST_NAME("LastName");

    /** Sorts by the chosen name, then by the other one, ignoring case. */
    fun pupilsSortedByComparator(): Comparator<Pupils> = when (this) {
        PUPIL_FIRST_NAME -> compareBy<Pupils, String?>(String.CASE_INSENSITIVE_ORDER.nullsLast()) { it.firstName }
            .thenBy(String.CASE_INSENSITIVE_ORDER.nullsLast()) { it.lastName }
        PUPIL_LAST_NAME -> compareBy<Pupils, String?>(String.CASE_INSENSITIVE_ORDER.nullsLast()) { it.lastName }
            .thenBy(String.CASE_INSENSITIVE_ORDER.nullsLast()) { it.firstName }
    }

    companion object {
        /** Null or a value without the first-name value gives PUPIL_LAST_NAME. */
        @JvmStatic
        fun get(value: String?): SortingOrder =
            if (value?.contains(PUPIL_FIRST_NAME.value, ignoreCase = true) == true) PUPIL_FIRST_NAME
            else PUPIL_LAST_NAME

        @JvmStatic
        fun fromValue(value: String?): SortingOrder = get(value)
    }
}

private fun Comparator<String>.nullsLast(): Comparator<String?> = kotlin.comparisons.nullsLast(this)

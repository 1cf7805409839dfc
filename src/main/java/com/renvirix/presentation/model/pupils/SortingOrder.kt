package com.renvirix.presentation.model.pupils

import com.renvirix.data.entities.Pupils
import com.renvirix.presentation.model.participants.SelectableParticipant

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

    /**
     * The participants in this order: pupils first, sorted as [pupilsSortedByComparator] does,
     * then everyone else (teachers) by full name, ignoring case.
     */
    fun sort(participants: List<SelectableParticipant>): List<SelectableParticipant> {
        val pupilsComparator = pupilsSortedByComparator()
        return participants.sortedWith { first, second ->
            val firstPupil = first.person as? Pupils
            val secondPupil = second.person as? Pupils
            when {
                firstPupil != null && secondPupil != null -> pupilsComparator.compare(firstPupil, secondPupil)
                firstPupil != null -> -1
                secondPupil != null -> 1
                else -> String.CASE_INSENSITIVE_ORDER.compare(first.person.fullName.orEmpty(), second.person.fullName.orEmpty())
            }
        }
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

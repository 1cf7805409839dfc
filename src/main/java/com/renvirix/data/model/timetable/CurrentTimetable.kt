package com.renvirix.data.model.timetable

/**
 * The timetable chosen for a school: the user's own (MY), a class's or a teacher's, with the id
 * and name of the class or teacher. NONE means nothing is chosen. Stored per school in settings.
 */
class CurrentTimetable(
    val itemId: String,
    type: Type,
    val name: String,
) {
    val timetableType: Type = type

    enum class Type {
        NONE,
        MY,
        CLASSES,
        TEACHERS,
    }

    override fun equals(other: Any?): Boolean =
        other is CurrentTimetable && other.itemId == itemId && other.timetableType == timetableType && other.name == name

    override fun hashCode(): Int = listOf(itemId, timetableType, name).hashCode()
}

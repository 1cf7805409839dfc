package com.renvirix.presentation.model.timetable

import com.renvirix.data.model.timetable.CurrentTimetable

/**
 * Rows of the timetable chooser: a section (Type) that lists classes or teachers, or one
 * timetable to pick (Item).
 */
sealed class ChooseTimetablesItem {

    /** A section of the chooser, e.g. "CLASSES", opening the list of that timetable type. */
    data class Type(
        val title: String,
        val type: CurrentTimetable.Type,
    ) : ChooseTimetablesItem()

    /**
     * One timetable: a class (with its name) or a teacher (with the full name), or the user's
     * own timetable (type MY).
     */
    data class Item(
        val id: String,
        val name: String = "",
        val type: CurrentTimetable.Type,
        val fullName: String = "",
    ) : ChooseTimetablesItem() {
        /** The text to show: the name, or else the full name. */
        val title: String get() = name.ifEmpty { fullName }
    }

    /** The user's position in the school, which decides the timetables offered. */
    enum class RoleType {
        ADMIN,
        ADMIN_TEACHER,
        TEACHER,
        PARENT,
        NONE;

        companion object {
            /**
             * Admin and teacher together give ADMIN_TEACHER; otherwise admin wins over teacher,
             * and teacher over parent.
             */
            @JvmStatic
            fun getTimetableRoleType(isAdmin: Boolean, isTeacher: Boolean, isParent: Boolean): RoleType = when {
                isAdmin && isTeacher -> ADMIN_TEACHER
                isAdmin -> ADMIN
                isTeacher -> TEACHER
                isParent -> PARENT
                else -> NONE
            }
        }
    }
}

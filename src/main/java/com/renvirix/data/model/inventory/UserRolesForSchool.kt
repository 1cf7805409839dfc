package com.renvirix.data.model.inventory

/**
 * The roles the user holds in one school, taken from the school's picker entries.
 */
data class UserRolesForSchool(
    val isAdmin: Boolean,
    val isTeacher: Boolean,
    val isParent: Boolean,
    val isSchoolHolder: Boolean,
)

package com.renvirix.presentation.model.childclassinfo

import com.renvirix.data.entities.TeacherToClasses

/**
 * The class of the selected child as the parent sees it: the teachers, the class name and logo,
 * and the child.
 */
data class ChildClassInfo(
    val teachers: List<TeacherToClasses>,
    val name: String,
    val logoUrl: String,
    val currentPupilId: String,
)

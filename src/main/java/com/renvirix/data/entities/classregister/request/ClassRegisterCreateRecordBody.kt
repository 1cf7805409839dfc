package com.renvirix.data.entities.classregister.request

/**
 * A new entry of a class register: its id (made by the app, so that files can be added to it
 * right away), the lesson (date as ISO-8601 UTC text, lesson number, subject), its topic, notes
 * and homework.
 */
data class ClassRegisterCreateRecordBody(
    val id: String? = null,
    val schoolId: String,
    val classId: String,
    val classRegisterId: String? = null,
    val date: String? = null,
    val lesson: Int? = null,
    val subjectId: String? = null,
    val topic: String? = null,
    val notes: String? = null,
    val homework: String? = null,
)

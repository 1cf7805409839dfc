package com.renvirix.data.entities.classregister.request

/**
 * A new entry of a class register: the lesson (date as ISO-8601 UTC text, lesson number,
 * subject), its topic and notes.
 */
data class ClassRegisterCreateRecordBody(
    val schoolId: String,
    val classId: String,
    val classRegisterId: String? = null,
    val date: String? = null,
    val lesson: Int? = null,
    val subjectId: String? = null,
    val topic: String? = null,
    val notes: String? = null,
)

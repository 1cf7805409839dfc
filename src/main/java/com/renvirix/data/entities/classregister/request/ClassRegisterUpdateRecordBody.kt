package com.renvirix.data.entities.classregister.request

/**
 * The changed fields of a class register entry; a new date (ISO-8601 UTC text) moves it to the
 * week of that date.
 */
data class ClassRegisterUpdateRecordBody(
    val schoolId: String,
    val subjectId: String? = null,
    val topic: String? = null,
    val notes: String? = null,
    val homework: String? = null,
    val date: String? = null,
)

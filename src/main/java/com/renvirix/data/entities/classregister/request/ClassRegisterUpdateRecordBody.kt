package com.renvirix.data.entities.classregister.request

/**
 * The changed fields of a class register entry.
 */
data class ClassRegisterUpdateRecordBody(
    val schoolId: String,
    val subjectId: String? = null,
    val topic: String? = null,
    val notes: String? = null,
)

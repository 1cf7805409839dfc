package com.renvirix.data.entities.classregister.response

import java.util.Date

/**
 * An entry of a class register (one lesson), as stored locally per week of the year.
 */
data class ClassRegisterRecord(
    var id: String = "",
    var classRegisterId: String? = null,
    var schoolId: String? = null,
    var classId: String? = null,
    var weekOfYear: String? = null,
    var date: Date? = null,
    var lesson: Int? = null,
    var subjectId: String? = null,
    var subjectName: String? = null,
    var topic: String? = null,
    var notes: String? = null,
    var homework: String? = null,
    var attachmentsCount: Int = 0,
    var createdByName: String? = null,
    var lastEditedByName: String? = null,
    var deleted: Boolean = false,
)

package com.renvirix.data.entities

/**
 * The class and pupil a timetable login link leads to.
 */
data class LoginUntis(
    var classId: String? = null,
    var pupilId: String? = null,
)

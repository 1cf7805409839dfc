package com.renvirix.data.entities.attendance.responce

/**
 * Which attendance module a school uses (its AttendanceType value, e.g. absences or attendance);
 * null when the module is off.
 */
data class AttendanceStatusResponse(
    var attendanceType: String? = null,
)

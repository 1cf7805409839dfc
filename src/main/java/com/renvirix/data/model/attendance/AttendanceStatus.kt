package com.renvirix.data.model.attendance

import com.renvirix.data.entities.attendance.responce.AttendanceStatusResponse
import com.renvirix.data.enums.AttendanceType

/**
 * Which class register module a school has activated (NULL: none).
 */
data class AttendanceStatus(
    val type: AttendanceType
) {
    val attendanceType: AttendanceType get() = type
}

fun AttendanceStatusResponse.toAttendanceStatus(): AttendanceStatus =
    AttendanceStatus(AttendanceType.get(attendanceType))

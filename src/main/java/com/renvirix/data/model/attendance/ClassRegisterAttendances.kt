package com.renvirix.data.model.attendance

import com.renvirix.data.enums.AttendanceType

/**
 * The attendance or absence entries of one pupil, newest first, with the pupil's data.
 */
data class ClassRegisterAttendances(
    val attendanceType: AttendanceType,
    val schoolId: String?,
    val classId: String?,
    val nameOfTheClass: String?,
    val pupilId: String?,
    val pupilMasterDataId: String?,
    val pupilFirstName: String?,
    val pupilLastName: String?,
    val attendanceItems: List<AttendanceDateInfo> = emptyList(),
    val notes: String? = null,
    val lastEditedByName: String? = null,
) {
    /** The entries under the name the list screens use. */
    val dateInfoList: List<AttendanceDateInfo> get() = attendanceItems

    /** A pupil without entries yet, built from the pupil's own data. */
    constructor(
        attendanceType: AttendanceType,
        schoolId: String?,
        classId: String?,
        className: String?,
        pupilId: String?,
        pupilMasterId: String?,
        firstName: String?,
        lastName: String?,
    ) : this(
        attendanceType = attendanceType,
        schoolId = schoolId,
        classId = classId,
        nameOfTheClass = className,
        pupilId = pupilId,
        pupilMasterDataId = pupilMasterId,
        pupilFirstName = firstName,
        pupilLastName = lastName,
        attendanceItems = emptyList(),
    )
}

/**
 * One absence or attendance period, with start and end as the server's ISO date-time text; a
 * full-day entry ignores the times.
 */
data class AttendanceDateInfo(
    val id: String?,
    val isFullDay: Boolean,
    val startDate: String?,
    val endDate: String?,
)

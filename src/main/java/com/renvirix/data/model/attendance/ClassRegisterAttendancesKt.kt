/*
 * Turns attendance responses into ClassRegisterAttendances models, either one response at a time
 * or a whole list merged per pupil. The list path groups responses by pupilMasterDataId and builds
 * one model per group. Each response's id, full-day flag and start and end times become an
 * AttendanceDateInfo entry, and the type string is resolved through AttendanceType.get.
 */
package com.renvirix.data.model.attendance

import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import com.renvirix.data.enums.AttendanceType

/**
 * A single response always yields exactly one attendance item, built from its own id and dates.
 */
fun ClassRegisterAttendancesResponse.toClassRegisterAttendances() = ClassRegisterAttendances(
        attendanceType = AttendanceType.get(attendanceType),
        schoolId = schoolId,
        classId = classId,
        nameOfTheClass = nameOfTheClass,
        pupilId = pupilId,
        pupilMasterDataId = pupilMasterDataId,
        pupilFirstName = pupilFirstName,
        pupilLastName = pupilLastName,
        attendanceItems = listOf(
                AttendanceDateInfo(
                        id = id,
                        isFullDay = isFullDay,
                        startDate = startDateTime,
                        endDate = endDateTime
                )
        ),
        notes = notes,
        lastEditedByName = lastEditedByName
)

/**
 * Groups keep the order in which each pupil first appears. Example: responses for pupils A, B, A
 * give two models, A then B, and A holds two items with the newest startDate first. Type, class,
 * pupil names, notes and editor come only from the group's first response, so differing values in
 * later responses are dropped. An empty list gives an empty list.
 */
fun List<ClassRegisterAttendancesResponse>.mapClassRegisterAttendances(): List<ClassRegisterAttendances> = this.groupBy { it.pupilMasterDataId }.map { group ->
    ClassRegisterAttendances(
            attendanceType = AttendanceType.get(group.value.first().attendanceType),
            schoolId = group.value.first().schoolId,
            classId = group.value.first().classId,
            nameOfTheClass = group.value.first().nameOfTheClass,
            pupilId = group.value.first().pupilId,
            pupilMasterDataId = group.value.first().pupilMasterDataId,
            pupilFirstName = group.value.first().pupilFirstName,
            pupilLastName = group.value.first().pupilLastName,
            attendanceItems = group.value.map { item ->
                AttendanceDateInfo(
                        id = item.id,
                        isFullDay = item.isFullDay,
                        startDate = item.startDateTime,
                        endDate = item.endDateTime
                )
            }.sortedByDescending { it.startDate },
            notes = group.value.first().notes,
            lastEditedByName = group.value.first().lastEditedByName
    )
}

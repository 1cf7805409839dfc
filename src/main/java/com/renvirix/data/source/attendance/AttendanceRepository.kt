/*
 * Declares the attendance operations the app layer calls. getAttendanceById is the only method
 * with a body. It builds on getClassRegisterAttendanceItem and the toClassRegisterAttendances
 * mapping, so an implementation supplies only the list lookup.
 */
package com.renvirix.data.source.attendance

import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import com.renvirix.data.model.attendance.AttendanceStatus
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.model.attendance.toClassRegisterAttendances
import java.util.Date

/**
 * Attendance and absence records of the school. Reads take withSync (true: from the server,
 * false: the local store first); writes go to the server.
 */
interface AttendanceRepository {

    /**
     * Returns the mapped AttendanceStatus, not the raw AttendanceStatusResponse that
     * AttendanceDataSource gives back, so the conversion happens inside the implementation.
     */
    suspend fun getAttendanceModuleStatus(schoolId: String): AttendanceStatus

    /**
     * Whatever this returns also drives getAttendanceById, which maps only the first row.
     */
    suspend fun getClassRegisterAttendanceItem(id: String): List<ClassRegisterAttendancesResponse>

    /** The stored record with this id, or null. */
    suspend fun getAttendanceById(id: String): ClassRegisterAttendances? =
        getClassRegisterAttendanceItem(id).firstOrNull()?.toClassRegisterAttendances()

    /**
     * Same arguments as AttendanceDataSource.getClassRegisterAttendances plus withSync, which the
     * implementation consumes before picking a source.
     */
    suspend fun getClassRegisterAttendances(
        schoolId: String,
        attendanceType: String,
        startDateTime: Date,
        endDateTime: Date,
        pupilMasterDataIds: List<String>,
        withSync: Boolean
    ): List<ClassRegisterAttendancesResponse>

    /**
     * The history of one pupil for one attendance type, with withSync as above.
     */
    suspend fun getClassRegisterAttendanceHistory(
        schoolId: String,
        pupilMasterDataId: String,
        attendanceType: String,
        withSync: Boolean
    ): List<ClassRegisterAttendancesResponse>

    /**
     * The parameter order matches AttendanceDataSource and AttendanceService, so arguments can be
     * passed straight through.
     */
    suspend fun createAttendanceHistoryRecord(
        attendanceType: String,
        schoolId: String,
        classId: String,
        nameOfTheClass: String,
        pupilId: String,
        pupilMasterDataId: String,
        pupilFirstName: String,
        pupilLastName: String,
        startDateTime: String,
        endDateTime: String?,
        isFullDay: Boolean,
        notes: String
    )

    /**
     * startDateTime selects which of the pupil's records is edited, as in the PUT call it maps to.
     */
    suspend fun editAttendanceHistoryRecord(
        pupilMasterDataId: String,
        schoolId: String,
        startDateTime: String,
        endDateTime: String?,
        isFullDay: Boolean,
        notes: String
    )

    /**
     * Takes no times or notes, unlike createAttendanceHistoryRecord, because the service opens the
     * record at the moment of the call.
     */
    suspend fun startAttendance(
        attendanceType: String,
        schoolId: String,
        classId: String,
        nameOfTheClass: String,
        pupilId: String,
        pupilMasterDataId: String,
        pupilFirstName: String,
        pupilLastName: String
    )

    /**
     * Takes the id of a record as returned by the reads above.
     */
    suspend fun endAttendance(id: String, schoolId: String)

    suspend fun deleteAttendance(id: String, schoolId: String)
}

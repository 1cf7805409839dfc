/*
 * Lists every attendance call a data source may serve, with the repository's signatures minus
 * withSync. The reads take Date bounds and return raw ClassRegisterAttendancesResponse rows. The
 * writes take times as ready-made strings, so formatting happens before a call reaches a source. A
 * source that leaves a method as it stands fails at run time rather than at compile time.
 */
package com.renvirix.data.source.attendance

import com.renvirix.data.entities.attendance.responce.AttendanceStatusResponse
import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import java.util.Date

/**
 * Every method defaults to throwing UnsupportedOperationException, so each source (local store or
 * server) overrides only the calls it serves; the repository picks the source per call.
 */
interface AttendanceDataSource {

    suspend fun getClassRegisterAttendances(schoolId: String, attendanceType: String, startDateTime: Date, endDateTime: Date, pupilMasterDataIds: List<String>): List<ClassRegisterAttendancesResponse> = throw UnsupportedOperationException()

    /**
     * Returns a list even for one id; the repository's getAttendanceById keeps only the first
     * element, so an empty list there means no record.
     */
    suspend fun getClassRegisterAttendanceItem(id: String): List<ClassRegisterAttendancesResponse> = throw UnsupportedOperationException()

    suspend fun getClassRegisterAttendanceHistory(schoolId: String, pupilMasterDataId: String, attendanceType: String): List<ClassRegisterAttendancesResponse> = throw UnsupportedOperationException()

    suspend fun getAttendanceModuleStatus(schoolId: String): AttendanceStatusResponse = throw UnsupportedOperationException()

    /**
     * endDateTime is the only nullable field; AttendanceService leaves a null field out of the
     * form, which sends a record without an end.
     */
    suspend fun createAttendanceHistoryRecord(attendanceType: String, schoolId: String, classId: String, nameOfTheClass: String, pupilId: String, pupilMasterDataId: String, pupilFirstName: String, pupilLastName: String, startDateTime: String, endDateTime: String?, isFullDay: Boolean, notes: String): Unit = throw UnsupportedOperationException()

    /**
     * Addresses the record by pupilMasterDataId and startDateTime, not by a record id, matching
     * the PUT path in AttendanceService.
     */
    suspend fun editAttendanceHistoryRecord(pupilMasterDataId: String, schoolId: String, startDateTime: String, endDateTime: String?, isFullDay: Boolean, notes: String): Unit = throw UnsupportedOperationException()

    suspend fun startAttendance(attendanceType: String, schoolId: String, classId: String, nameOfTheClass: String, pupilId: String, pupilMasterDataId: String, pupilFirstName: String, pupilLastName: String): Unit = throw UnsupportedOperationException()

    /**
     * End and delete both take the record id first, then the school, while
     * AttendanceService.deleteAttendance lists them in that order too but endAttendance lists the
     * school first.
     */
    suspend fun endAttendance(id: String, schoolId: String): Unit = throw UnsupportedOperationException()

    suspend fun deleteAttendance(id: String, schoolId: String): Unit = throw UnsupportedOperationException()
}

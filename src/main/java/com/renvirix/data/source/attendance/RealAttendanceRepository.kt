/*
 * Routes attendance reads and writes between two AttendanceDataSource instances, one used as
 * remote and one as local. The list and history reads go straight to remote when withSync is true.
 * Otherwise they read local first and call remote only when local returns an empty list. All
 * writes in this class go to remote only. One Mutex makes the sync-aware reads and every write run
 * one at a time per repository instance, while the module status and single-item reads take no
 * lock.
 */
package com.renvirix.data.source.attendance

import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import com.renvirix.data.model.attendance.AttendanceStatus
import com.renvirix.data.model.attendance.toAttendanceStatus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

/**
 * Both sources share one interface, so the constructor order alone decides which one is treated as
 * remote and which as local.
 */
class RealAttendanceRepository(
    private val remote: AttendanceDataSource,
    private val local: AttendanceDataSource,
) : AttendanceRepository {

    /**
     * A kotlinx Mutex is not reentrant, so a locked method here must not call another locked
     * method of this class, or it will suspend forever.
     */
    private val mutex = Mutex()

    /**
     * Reads only from remote and takes no lock, so it can run alongside a locked call.
     */
    override suspend fun getAttendanceModuleStatus(schoolId: String): AttendanceStatus =
        remote.getAttendanceModuleStatus(schoolId).toAttendanceStatus()

    /**
     * Reads only from local with no remote fallback, so an empty local result is returned as is.
     */
    override suspend fun getClassRegisterAttendanceItem(id: String): List<ClassRegisterAttendancesResponse> =
        local.getClassRegisterAttendanceItem(id)

    override suspend fun getClassRegisterAttendances(
        schoolId: String,
        attendanceType: String,
        startDateTime: Date,
        endDateTime: Date,
        pupilMasterDataIds: List<String>,
        withSync: Boolean
    ): List<ClassRegisterAttendancesResponse> = mutex.withLock {
        // With withSync the local copy is skipped entirely, and nothing in this method stores the
        // remote result locally.
        if (withSync) {
            remote.getClassRegisterAttendances(
                schoolId,
                attendanceType,
                startDateTime,
                endDateTime,
                pupilMasterDataIds
            )
        } else {
            // Falls back to the remote source when nothing is stored locally
            local.getClassRegisterAttendances(
                schoolId,
                attendanceType,
                startDateTime,
                endDateTime,
                pupilMasterDataIds
            ).ifEmpty {
                // Reached only on an empty local list. If local holds 3 items, those 3 are
                // returned even if remote has more. If both are empty, the empty remote list is
                // returned.
                remote.getClassRegisterAttendances(
                    schoolId,
                    attendanceType,
                    startDateTime,
                    endDateTime,
                    pupilMasterDataIds
                )
            }
        }
    }

    override suspend fun getClassRegisterAttendanceHistory(
        schoolId: String,
        pupilMasterDataId: String,
        attendanceType: String,
        withSync: Boolean
    ): List<ClassRegisterAttendancesResponse> = mutex.withLock {
        // Same rule as the list read: remote on sync, otherwise local with remote only when local
        // is empty.
        if (withSync) {
            remote.getClassRegisterAttendanceHistory(schoolId, pupilMasterDataId, attendanceType)
        } else {
            local.getClassRegisterAttendanceHistory(schoolId, pupilMasterDataId, attendanceType)
                .ifEmpty {
                    remote.getClassRegisterAttendanceHistory(
                        schoolId,
                        pupilMasterDataId,
                        attendanceType
                    )
                }
        }
    }

    override suspend fun createAttendanceHistoryRecord(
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
    ) = mutex.withLock {
        // The record is created only on remote, and the return type is whatever the remote call
        // returns.
        remote.createAttendanceHistoryRecord(
            attendanceType,
            schoolId,
            classId,
            nameOfTheClass,
            pupilId,
            pupilMasterDataId,
            pupilFirstName,
            pupilLastName,
            startDateTime,
            endDateTime,
            isFullDay,
            notes
        )
    }

    override suspend fun editAttendanceHistoryRecord(
        pupilMasterDataId: String,
        schoolId: String,
        startDateTime: String,
        endDateTime: String?,
        isFullDay: Boolean,
        notes: String
    ) = mutex.withLock {
        // The edit goes only to remote, under the same lock as the reads.
        remote.editAttendanceHistoryRecord(
            pupilMasterDataId,
            schoolId,
            startDateTime,
            endDateTime,
            isFullDay,
            notes
        )
    }

    override suspend fun startAttendance(
        attendanceType: String,
        schoolId: String,
        classId: String,
        nameOfTheClass: String,
        pupilId: String,
        pupilMasterDataId: String,
        pupilFirstName: String,
        pupilLastName: String
    ) = mutex.withLock {
        remote.startAttendance(
            attendanceType,
            schoolId,
            classId,
            nameOfTheClass,
            pupilId,
            pupilMasterDataId,
            pupilFirstName,
            pupilLastName
        )
    }

    /**
     * Ending an attendance is a remote-only call made under the lock.
     */
    override suspend fun endAttendance(id: String, schoolId: String) = mutex.withLock {
        remote.endAttendance(id, schoolId)
    }

    /**
     * Deletion is remote-only, so a later non-sync read may still return the deleted entry from
     * local.
     */
    override suspend fun deleteAttendance(id: String, schoolId: String) = mutex.withLock {
        remote.deleteAttendance(id, schoolId)
    }
}

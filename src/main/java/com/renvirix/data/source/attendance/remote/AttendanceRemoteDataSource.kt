/*
 * Adapts the attendance backend to AttendanceDataSource, running every call on Dispatchers.IO.
 * Module status and the write operations (create, edit, start, end, delete) call the attendance
 * service directly. A non-successful response becomes a RemoteFacadeException carrying the status
 * code and the error body text. The two register reads work differently: they first run a sync
 * through remoteFacade, then answer from persistenceFacade. Their results therefore come from
 * local storage after the sync, not from the sync's return value.
 */
package com.renvirix.data.source.attendance.remote

import com.renvirix.data.entities.attendance.responce.AttendanceStatusResponse
import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.attendance.AttendanceDataSource
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttendanceRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : AttendanceDataSource {

    /**
     * Resolved once when the instance is built, so every direct call below shares the same service
     * object.
     */
    private val attendanceService: AttendanceService = remoteFacade.customApiFacade.getAttendanceService()

    override suspend fun getAttendanceModuleStatus(schoolId: String): AttendanceStatusResponse {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.getAttendanceModuleStatus(
                schoolId = schoolId
            )
            // On success the parsed body is returned as is; otherwise the failure is turned into
            // the same exception shape used by the write methods.
            if (response.isSuccessful) {
                response.body()!!
            } else {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
    }

    override suspend fun getClassRegisterAttendances(
        schoolId: String,
        attendanceType: String,
        startDateTime: Date,
        endDateTime: Date,
        pupilMasterDataIds: List<String>
    ): List<ClassRegisterAttendancesResponse> {
        return withContext(Dispatchers.IO) {
            // The sync is called once for the whole school, type and date range, without pupil
            // ids, and must complete before the local reads below. If it throws, the exception
            // propagates and no local read happens.
            remoteFacade.syncClassRegisterAttendances(
                schoolId,
                attendanceType,
                startDateTime,
                endDateTime
            )
            var classRegisterAttendancesResponse = mutableListOf<ClassRegisterAttendancesResponse>()
            // Runs one local query per pupil id and appends the results in the order of the ids.
            // For example, ids [a, b] with 2 and 3 stored records yield 5 entries, a's first.
            // Duplicate ids are queried twice, so their records appear twice. An empty id list
            // still triggers the sync but returns an empty list.
            pupilMasterDataIds.forEach { pupilMasterDataId ->
                val pupilAttendanceList = persistenceFacade.getClassRegisterAttendances(
                    schoolId,
                    pupilMasterDataId,
                    attendanceType,
                    startDateTime,
                    endDateTime
                )
                classRegisterAttendancesResponse.addAll(pupilAttendanceList)
            }
            // Returns a read-only copy, so callers cannot change the list built above.
            classRegisterAttendancesResponse.toList()
        }
    }

    override suspend fun getClassRegisterAttendanceHistory(
        schoolId: String,
        pupilMasterDataId: String,
        attendanceType: String
    ): List<ClassRegisterAttendancesResponse> {
        return withContext(Dispatchers.IO) {
            // Same sync-then-read order as the range query, but scoped to a single pupil. The
            // persisted history is returned without filtering or merging.
            remoteFacade.syncClassRegisterAttendanceHistory(
                schoolId,
                pupilMasterDataId,
                attendanceType
            )

            persistenceFacade.getClassRegisterAttendanceHistory(
                schoolId,
                pupilMasterDataId,
                attendanceType
            )
        }
    }

    /**
     * The string dates and the nullable endDateTime are passed to the service unchanged. The
     * method returns Unit on success and throws on any non-successful response.
     */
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
    ) {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.createAttendanceHistoryRecord(
                attendanceType = attendanceType,
                schoolId = schoolId,
                classId = classId,
                nameOfTheClass = nameOfTheClass,
                pupilId = pupilId,
                pupilMasterDataId = pupilMasterDataId,
                pupilFirstName = pupilFirstName,
                pupilLastName = pupilLastName,
                startDateTime = startDateTime,
                endDateTime = endDateTime,
                isFullDay = isFullDay,
                notes = notes
            )
            // Only the failure path is inspected. Any success body is ignored, since the method
            // returns nothing.
            if (!response.isSuccessful) {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
    }

    /**
     * Unlike create, this call sends no attendance type, class or pupil names. The record is
     * addressed by pupilMasterDataId and schoolId together with the new time and notes values.
     */
    override suspend fun editAttendanceHistoryRecord(
        pupilMasterDataId: String,
        schoolId: String,
        startDateTime: String,
        endDateTime: String?,
        isFullDay: Boolean,
        notes: String
    ) {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.editAttendanceHistoryRecord(
                schoolId = schoolId,
                startDateTime = startDateTime,
                endDateTime = endDateTime,
                isFullDay = isFullDay,
                notes = notes,
                pupilMasterDataId = pupilMasterDataId
            )
            if (!response.isSuccessful) {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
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
    ) {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.startAttendance(
                attendanceType = attendanceType,
                schoolId = schoolId,
                classId = classId,
                nameOfTheClass = nameOfTheClass,
                pupilId = pupilId,
                pupilMasterDataId = pupilMasterDataId,
                pupilFirstName = pupilFirstName,
                pupilLastName = pupilLastName
            )
            if (!response.isSuccessful) {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
    }

    /**
     * Both end and delete address an existing record by its id plus the school id, and share the
     * same error handling.
     */
    override suspend fun endAttendance(id: String, schoolId: String) {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.endAttendance(
                schoolId = schoolId,
                id = id
            )
            if (!response.isSuccessful) {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
    }

    override suspend fun deleteAttendance(id: String, schoolId: String) {
        return withContext(Dispatchers.IO) {
            val response = attendanceService.deleteAttendance(
                id = id,
                schoolId = schoolId
            )
            if (!response.isSuccessful) {
                throw RemoteFacadeException(
                    statusCode = response.code(),
                    errorPayload = response.errorBody()?.string() ?: ""
                )
            }
        }
    }
}

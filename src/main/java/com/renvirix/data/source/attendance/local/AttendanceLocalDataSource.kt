/*
 * Serves class register attendance records from local persistence by implementing
 * AttendanceDataSource and delegating each query to PersistenceFacade. Every method runs its
 * storage call inside withContext(Dispatchers.IO), off the caller's dispatcher.
 */
package com.renvirix.data.source.attendance.local

import com.renvirix.data.entities.attendance.responce.ClassRegisterAttendancesResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.attendance.AttendanceDataSource
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttendanceLocalDataSource(
    private val persistenceFacade: PersistenceFacade
) : AttendanceDataSource {

    override suspend fun getClassRegisterAttendances(
        schoolId: String,
        attendanceType: String,
        startDateTime: Date,
        endDateTime: Date,
        pupilMasterDataIds: List<String>
    ) = withContext(Dispatchers.IO) {
        // The facade is queried once per pupil id, and the results are concatenated in list order.
        // For ids [a, b], a's records come before b's. An empty id list returns an empty list
        // without any storage call.
        pupilMasterDataIds.flatMap {
            persistenceFacade.getClassRegisterAttendances(schoolId, it, attendanceType, startDateTime, endDateTime)
        }
    }

    /**
     * Returns the facade's list as-is, even though it is looked up by a single id.
     */
    override suspend fun getClassRegisterAttendanceItem(
        id: String
    ): List<ClassRegisterAttendancesResponse> = withContext(Dispatchers.IO) {
        persistenceFacade.getClassRegisterAttendanceItem(id)
    }

    /**
     * Unlike the range query, this takes one pupil and no date bounds.
     */
    override suspend fun getClassRegisterAttendanceHistory(
        schoolId: String,
        pupilMasterDataId: String,
        attendanceType: String
    ): List<ClassRegisterAttendancesResponse> =
        withContext(Dispatchers.IO) {
            persistenceFacade.getClassRegisterAttendanceHistory(
                schoolId,
                pupilMasterDataId,
                attendanceType
            )
        }
}

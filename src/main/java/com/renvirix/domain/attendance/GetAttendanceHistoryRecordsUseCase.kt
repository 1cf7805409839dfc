/*
 * Each school id the settings flow emits triggers one repository read; the grouped records it
 * returns are flattened into single periods. Since this maps over the school flow, switching
 * school yields a fresh list.
 */
package com.renvirix.domain.attendance

import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.AttendanceDateInfo
import com.renvirix.data.model.attendance.mapClassRegisterAttendances
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Emits the attendance (or absence) history of one pupil in the current school: every recorded
 * period, newest first. With [Params.withSync] the history is fetched from the server first.
 */
class GetAttendanceHistoryRecordsUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
) : BaseFlowUseCase<List<AttendanceDateInfo>, GetAttendanceHistoryRecordsUseCase.Params>() {

    /**
     * The sort compares start-date strings, so newest-first holds only while all dates share one
     * fixed-width format. A missing start date becomes "", which sorts lowest and so lands last.
     */
    override fun execute(params: Params): Flow<List<AttendanceDateInfo>> =
        settingsRepository.getCurrentSchoolId().map { schoolId ->
            attendanceRepository.getClassRegisterAttendanceHistory(
                schoolId,
                params.pupilMasterDataId,
                params.attendanceType.value,
                params.withSync
            )
                .mapClassRegisterAttendances()
                .flatMap { it.attendanceItems }
                .sortedByDescending { it.startDate.orEmpty() }
        }

    /**
     * withSync is applied to every school emission, so true also refetches on each school switch.
     */
    data class Params(
        val pupilMasterDataId: String,
        val attendanceType: AttendanceType,
        val withSync: Boolean = false
    )
}

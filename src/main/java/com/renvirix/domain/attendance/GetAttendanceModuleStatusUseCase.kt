package com.renvirix.domain.attendance

import com.renvirix.data.model.attendance.AttendanceStatus
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Emits the attendance module's status (whether the school has it and which kind) for the current
 * school, asked from the server again whenever the current school changes.
 */
class GetAttendanceModuleStatusUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
) : BaseFlowUseCase<AttendanceStatus, GetAttendanceModuleStatusUseCase.Params>() {

    override fun execute(params: Params): Flow<AttendanceStatus> =
        settingsRepository.getCurrentSchoolId().map { schoolId ->
            attendanceRepository.getAttendanceModuleStatus(schoolId)
                // Kept for the screens that read the school's type on their own (history, editor).
                .also { settingsRepository.setLastAttendanceType(it.type) }
        }

    class Params
}

package com.renvirix.domain.attendance

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Ends the running attendance [Params.id] of the current school now, and emits once the server
 * has stored it.
 */
class EndAttendanceUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
) : BaseFlowUseCase<Unit, EndAttendanceUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> = flow {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        attendanceRepository.endAttendance(params.id, schoolId)
        emit(Unit)
    }

    data class Params(val id: String)
}

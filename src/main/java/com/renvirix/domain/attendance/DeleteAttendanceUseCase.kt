package com.renvirix.domain.attendance

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Deletes the attendance (or absence) record [Params.id] of the current school on the server,
 * and emits once it is gone.
 */
class DeleteAttendanceUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository
) : BaseFlowUseCase<Unit, DeleteAttendanceUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> = flow {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        attendanceRepository.deleteAttendance(params.id, schoolId)
        emit(Unit)
    }

    data class Params(val id: String)
}

package com.renvirix.domain.attendance

import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Changes the period and notes of an attendance (or absence) history record of the current
 * school, and emits once the server has stored it.
 */
class EditAttendanceHistoryRecordUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
) : BaseFlowUseCase<Unit, EditAttendanceHistoryRecordUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> = flow {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        // The record's id is the last segment of the history path the repository writes to.
        attendanceRepository.editAttendanceHistoryRecord(
            params.id,
            schoolId,
            params.startDateTime,
            params.endDateTime,
            params.isFullDay,
            params.notes
        )
        emit(Unit)
    }

    data class Params(
        val id: String,
        val startDateTime: String,
        val endDateTime: String?,
        val isFullDay: Boolean,
        val notes: String = ""
    )
}

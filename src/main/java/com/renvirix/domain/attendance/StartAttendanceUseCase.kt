package com.renvirix.domain.attendance

import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Starts an attendance (or absence) of a pupil now, in the current school, and emits once the
 * server has stored it. A refusal reaches the collector as the server's error.
 */
class StartAttendanceUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
) : BaseFlowUseCase<Unit, StartAttendanceUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> = flow {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val item = params.classRegisterAttendances
        attendanceRepository.startAttendance(
            params.attendanceType.value,
            item.schoolId?.takeIf { it.isNotEmpty() } ?: schoolId,
            item.classId.orEmpty(),
            item.nameOfTheClass.orEmpty(),
            item.pupilId.orEmpty(),
            item.pupilMasterDataId.orEmpty(),
            item.pupilFirstName.orEmpty(),
            item.pupilLastName.orEmpty()
        )
        emit(Unit)
    }

    data class Params(
        val attendanceType: AttendanceType,
        val classRegisterAttendances: ClassRegisterAttendances
    )
}

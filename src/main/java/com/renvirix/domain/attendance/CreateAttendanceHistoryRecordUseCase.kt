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
 * Adds a past or future attendance (or absence) period of a pupil in the current school, and
 * emits once the server has stored it. Dates are the server's date-time strings; an open period
 * has no end.
 */
class CreateAttendanceHistoryRecordUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository
) : BaseFlowUseCase<Unit, CreateAttendanceHistoryRecordUseCase.Params>() {

    override fun execute(params: Params): Flow<Unit> = flow {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        val pupil = params.pupil
        attendanceRepository.createAttendanceHistoryRecord(
            params.attendanceType.value,
            pupil.schoolId?.takeIf { it.isNotEmpty() } ?: schoolId,
            pupil.classId.orEmpty(),
            pupil.nameOfTheClass.orEmpty(),
            pupil.pupilId.orEmpty(),
            pupil.pupilMasterDataId.orEmpty(),
            pupil.pupilFirstName.orEmpty(),
            pupil.pupilLastName.orEmpty(),
            params.startDateTime,
            params.endDateTime,
            params.isFullDay,
            params.notes
        )
        emit(Unit)
    }

    /** [pupil] names the pupil and class the record is for (its own periods are not read). */
    data class Params(
        val attendanceType: AttendanceType,
        val pupil: ClassRegisterAttendances,
        val startDateTime: String,
        val endDateTime: String?,
        val isFullDay: Boolean,
        val notes: String = ""
    )
}

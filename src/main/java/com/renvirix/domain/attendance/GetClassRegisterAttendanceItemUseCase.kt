/*
 * Streams one class-register attendance entry, rebuilt each time the current school id emits. The
 * item id is first looked up as a saved attendance record; if none exists, it is used as a pupil
 * id and the type comes from settings. The pupil found in that school is mapped to
 * ClassRegisterAttendances and given the record's notes.
 */
package com.renvirix.domain.attendance

import com.renvirix.data.entities.Pupils
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

class GetClassRegisterAttendanceItemUseCase(
    private val settingsRepository: SettingsRepository,
    private val attendanceRepository: AttendanceRepository,
    private val pupilsRepository: PupilsRepository
) : BaseFlowUseCase<ClassRegisterAttendances, GetClassRegisterAttendanceItemUseCase.Params>() {

    override fun execute(params: Params): Flow<ClassRegisterAttendances> {
        // Resolves the attendance item's pupil within the current school.
        return settingsRepository.getCurrentSchoolId().mapNotNull { schoolId ->
            val attendance = attendanceRepository.getAttendanceById(params.attendanceItemId)
            // No entry has this id: it names the pupil of a new entry, of the school's attendance type.
            val pupilId = attendance?.pupilId ?: params.attendanceItemId
            // Only the first value of the attendance-type setting is read, so that flow is not
            // collected further.
            val type = attendance?.attendanceType ?: AttendanceType.get(settingsRepository.getAttendanceType().first())
            // A pupil missing from the school makes mapNotNull skip that emission; a new entry
            // gets null notes.
            pupilsRepository.getPupilsById(schoolId, pupilId)?.toClassRegisterAttendances(type)
                ?.copy(notes = attendance?.notes)
        }
    }

    data class Params(
        val attendanceItemId: String
    )

    /**
     * Copies the pupil's identity and class fields; notes is not passed here and is set by the
     * copy in execute.
     */
    private fun Pupils.toClassRegisterAttendances(attendanceType: AttendanceType): ClassRegisterAttendances =
        ClassRegisterAttendances(
            attendanceType = attendanceType,
            schoolId = schoolId,
            classId = classId,
            className = className,
            pupilId = id,
            pupilMasterId = pupilMasterDataId,
            firstName = firstName,
            lastName = lastName
        )
}

/*
 * Exposes class register attendances as a Flow. Each school id emitted by the settings repository
 * is passed to a ClassRegisterAttendancesCollector, which does the loading and emits into this
 * flow. The repositories are internal so that the collector can use them, and
 * toClassRegisterAttendances supplies the blank per-pupil rows that the collector merges with
 * stored data.
 */
package com.renvirix.domain.attendance

import com.renvirix.data.entities.Pupils
import com.renvirix.data.enums.AttendanceType
import com.renvirix.data.model.attendance.ClassRegisterAttendances
import com.renvirix.data.source.attendance.AttendanceRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetClassRegisterAttendancesUseCase(
    internal val settingsRepository: SettingsRepository,
    internal val attendanceRepository: AttendanceRepository,
    internal val pupilsRepository: PupilsRepository,
    internal val teacherToClassRepository: TeacherToClassRepository
) : BaseFlowUseCase<List<ClassRegisterAttendances>, GetClassRegisterAttendancesUseCase.Params>() {

    override fun execute(params: Params): Flow<List<ClassRegisterAttendances>> =
        flow {
            // collect suspends for as long as the school id flow keeps emitting. Each new id
            // reruns the whole load and emits a fresh list.
            settingsRepository.getCurrentSchoolId().collect(
                ClassRegisterAttendancesCollector(this, this@GetClassRegisterAttendancesUseCase, params)
            )
        }

    internal fun toClassRegisterAttendances(pupil: Pupils): ClassRegisterAttendances {
        // Only eight arguments are passed, so the remaining constructor parameters take their
        // defaults. The collector copies these fields as they are.
        return ClassRegisterAttendances(
            AttendanceType.get(null),
            pupil.schoolId,
            pupil.classId,
            pupil.className,
            pupil.id,
            pupil.pupilMasterDataId,
            pupil.firstName,
            pupil.lastName
        )
    }

    /**
     * withSync is passed unchanged to the attendance repository and defaults to false.
     */
    data class Params(
        val attendanceType: AttendanceType,
        val withSync: Boolean = false
    )
}

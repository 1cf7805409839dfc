/*
 * Finds the teacher-to-class record for one user within the class currently selected in settings,
 * and returns it as a successful Result.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetTeacherToClassByUserIdUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
): BaseUseCase<TeacherToClasses, GetTeacherToClassByUserIdUseCase.Params>(){

    /**
     * The caller supplies only the user; the class half of the lookup always comes from settings.
     */
    data class Params(val userId: String)

    /**
     * first() suspends until settings emit a class id; if that flow completes empty, first()
     * throws and no Result is returned.
     */
    override suspend fun run(params: Params): Result<TeacherToClasses> {
        return Result.Success.Value(
            teacherToClassRepository.getTeacherToClassByUserId(
                settingsRepository.getCurrentClassId().first(),
                params.userId
            )
        )
    }
}

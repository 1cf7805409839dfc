/*
 * Fetches the teacher-to-class data for the class currently selected in settings and wraps it in a
 * successful Result.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetTeacherToClassesUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository
): BaseUseCase<TeacherToClasses, GetTeacherToClassesUseCase.Params>(){

    data class Params(val withSync: Boolean = true)

    /**
     * Only the class id read from settings reaches getTeacherToClasses; first() waits for the
     * first emitted id and then stops collecting.
     */
    override suspend fun run(params: Params): Result<TeacherToClasses> {
        return Result.Success.Value(
            teacherToClassRepository.getTeacherToClasses(
                settingsRepository.getCurrentClassId().first()
            )
        )
    }
}

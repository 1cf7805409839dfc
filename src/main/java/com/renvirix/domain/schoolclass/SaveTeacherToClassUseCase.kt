/*
 * Links a teacher record to the class currently selected in settings: run reads the stored class
 * id, then passes it with the given TeacherToClasses record to the teacher-to-class repository and
 * returns an empty success.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class SaveTeacherToClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<Unit, SaveTeacherToClassUseCase.Params>() {

    data class Params(val teacherToClass: TeacherToClasses)

    override suspend fun run(params: Params): com.renvirix.domain.model.Result<Unit> {
        /**
         * The class id comes from settings, not from Params, so a caller cannot choose another
         * class here.
         */
        val classId = settingsRepository.getCurrentClassId().first()
        teacherToClassRepository.saveTeacherToClass(classId, params.teacherToClass)

        return Result.Success.Empty
    }
}

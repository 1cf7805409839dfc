/*
 * Looks up the signed-in user's teacher-to-class record for the selected class: it reads the class
 * id and user from settings, then queries the repository by user id.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetCurrentTeacherToClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
) : BaseUseCase<TeacherToClasses, GetCurrentTeacherToClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<TeacherToClasses> {
        val currentClassId = settingsRepository.getCurrentClassId().first()
        val user = settingsRepository.getUser().first()
        // withSync is passed through unchanged and defaults to false in Params.
        val teacherToClass = teacherToClassRepository.getTeacherToClassByUserId(currentClassId, user.id, params.withSync)

        return Result.Success.Value(teacherToClass)
    }

    data class Params(val withSync: Boolean = false)
}

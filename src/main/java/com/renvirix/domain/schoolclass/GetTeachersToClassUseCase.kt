/*
 * Returns teacher-to-class links for the class currently selected in settings, reading the stored
 * class id once and passing it with the caller's sync flag to the repository's teachers-only
 * query.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetTeachersToClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<List<TeacherToClasses>, GetTeachersToClassUseCase.Params>() {

    data class Params(
        val withSync: Boolean
    )

    override suspend fun run(params: Params): Result<List<TeacherToClasses>> {
        val classUid = settingsRepository.getCurrentClassId().first()
        /**
         * No failure Result is built here; anything thrown by either lookup leaves run unwrapped.
         */
        return Result.Success.Value(
            teacherToClassRepository.getTeachersToClass(classUid, params.withSync)
        )
    }
}

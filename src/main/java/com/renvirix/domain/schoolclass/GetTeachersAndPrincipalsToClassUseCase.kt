/*
 * Returns teacher-to-class links, principals included, for the class currently selected in
 * settings: the stored class id is read once and handed with the caller's sync flag to the
 * repository.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetTeachersAndPrincipalsToClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository
) : BaseUseCase<List<TeacherToClasses>, GetTeachersAndPrincipalsToClassUseCase.Params>() {

    data class Params(val withSync: Boolean)

    override suspend fun run(params: Params): Result<List<TeacherToClasses>> {
        /**
         * first() suspends until the id flow emits, then stops collecting, so later changes to the
         * selected class are not seen by this call.
         */
        val classUid = settingsRepository.getCurrentClassId().first()
        return Result.Success.Value(teacherToClassRepository.getTeachersAndPrincipalsToClass(classUid, params.withSync))
    }

}

/*
 * Looks up the principals of the school that owns the class currently selected in settings, and
 * returns them as a successful Result. The current class id is read once from the settings flow
 * and resolved to a school class. That class's schoolId and the caller's sync flag then go to the
 * teacher-to-class repository.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.Principals
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.teachertoclass.TeacherToClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetPrincipalsToSchoolUseCase(
    private val settingsRepository: SettingsRepository,
    private val teacherToClassRepository: TeacherToClassRepository,
    private val schoolClassRepository: SchoolClassRepository
): BaseUseCase<List<Principals>, GetPrincipalsToSchoolUseCase.Params>(){

    /**
     * withSync is forwarded only to the principals lookup; the class lookup is called with the
     * class id alone.
     */
    data class Params(val withSync: Boolean)

    /**
     * run only ever builds a Success, so any exception from first() or a repository leaves this
     * method instead of becoming an error Result.
     */
    override suspend fun run(params: Params): Result<List<Principals>> {
        return Result.Success.Value(
            teacherToClassRepository.getPrincipalsToSchool(
                schoolClassRepository.getSchoolClassById(
                    settingsRepository.getCurrentClassId().first()
                ).schoolId,
            params.withSync
            )
        )
    }
}

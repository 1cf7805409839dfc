/*
 * Saves a school class through the class repository. The class is either the one passed in Params
 * or, when isOldClass is true, the class fetched by the id currently held in settings, in which
 * case Params.schoolClass is ignored.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class UpdateSchoolClassUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) :
    BaseUseCase<Unit, UpdateSchoolClassUseCase.Params>() {

    data class Params(
        val schoolClass: SchoolClasses?,
        val isOldClass: Boolean = false
    )

    override suspend fun run(params: Params): com.renvirix.domain.model.Result<Unit> {
        val schoolClass: SchoolClasses = if (!params.isOldClass) {
            // A null class on this path ends the run with an empty success, and updateClass is
            // never called.
            params.schoolClass ?: return Result.Success.Empty
        } else {
            // Reload the currently selected class from the repository
            val classId = settingsRepository.getCurrentClassId().first()
            // Each first() call suspends until its flow emits, then uses only that single value.
            schoolClassRepository.getSchoolClassById(classId)
        }
        schoolClassRepository.updateClass(schoolClass)
        return Result.Success.Empty
    }
}

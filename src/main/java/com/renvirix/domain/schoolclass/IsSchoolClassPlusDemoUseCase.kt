/*
 * Reports the isPlusDemo flag of the class currently selected in settings, reading the stored
 * class id once and loading that class from the class repository.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsSchoolClassPlusDemoUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsSchoolClassPlusDemoUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<Boolean> {
        // first() suspends until the id flow emits, then reads nothing more from it.
        val classUid = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classUid)
        return Result.Success.Value(schoolClass.isPlusDemo)
    }
}

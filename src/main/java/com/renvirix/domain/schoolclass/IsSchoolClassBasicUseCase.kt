/*
 * Reports whether the currently selected class has its isBasic flag set, by reading the stored
 * class id once and loading that class from the class repository.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsSchoolClassBasicUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsSchoolClassBasicUseCase.Params>() {

    /**
     * Empty marker: the class to check comes only from settings, never from the caller.
     */
    class Params

    override suspend fun run(params: Params): Result<Boolean> {
        val classUid = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classUid)
        return Result.Success.Value(schoolClass.isBasic)
    }
}

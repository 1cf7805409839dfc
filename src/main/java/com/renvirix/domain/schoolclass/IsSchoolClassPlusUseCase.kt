/*
 * Reports whether the class currently selected in settings is a plus class: run reads the stored
 * class id, loads that class and wraps its isPlus() answer in a success result.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsSchoolClassPlusUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsSchoolClassPlusUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): com.renvirix.domain.model.Result<Boolean> {
        // first() takes only the current stored id and stops collecting, so later changes to the
        // selection are not followed.
        val classId = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classId)

        return Result.Success.Value(schoolClass.isPlus())
    }
}

/*
 * Returns the region of the class currently selected in settings. It reads one current class id,
 * loads that class from the repository and wraps its region in a success result.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetClassRegionUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<String, GetClassRegionUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        // first() suspends until the flow emits once and then stops collecting, so only the
        // current id is read.
        val classId = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classId)
        return Result.Success.Value(schoolClass.region)
    }

    class Params
}

/*
 * Loads the class currently selected in settings and returns it as a successful Result.
 */
package com.renvirix.domain.schoolclass

import com.renvirix.data.entities.SchoolClasses
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetSchoolClassUseCase (
    private val settingsRepository: SettingsRepository,
    private val schoolClassRepository: SchoolClassRepository
): BaseUseCase<SchoolClasses, GetSchoolClassUseCase.Params>(){

    /**
     * The default is false, so a plain Params() passes false through to getSchoolClassById.
     */
    data class Params(val withSync: Boolean = false)

    /**
     * first() takes the class id held at call time and stops collecting, so a later change of the
     * selected class does not affect a call already running.
     */
    override suspend fun run(params: Params): Result<SchoolClasses> {
        return Result.Success.Value(
            schoolClassRepository.getSchoolClassById(
                settingsRepository.getCurrentClassId().first(),
                params.withSync
            )
        )
    }

}

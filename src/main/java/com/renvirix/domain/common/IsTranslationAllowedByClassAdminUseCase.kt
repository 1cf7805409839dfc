/*
 * Reads the current class id from settings, loads that school class and returns its
 * isTranslationAllowed flag as a success result; Params carries no data.
 */
package com.renvirix.domain.common

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsTranslationAllowedByClassAdminUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsTranslationAllowedByClassAdminUseCase.Params>() {

    class Params()

    override suspend fun run(params: Params): Result<Boolean> {
        val currentClassId = settingsRepository.getCurrentClassId().first()
        /**
         * The class is read directly with no null branch, so this use case never returns
         * Result.Success.Empty, unlike the school-level check.
         */
        val clazz = schoolClassRepository.getSchoolClassById(currentClassId, true)
        return Result.Success.Value(clazz.isTranslationAllowed)
    }
}

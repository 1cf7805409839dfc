/*
 * Reads the current school id from settings, loads that school and returns its
 * isTranslationAllowed flag, or Success.Empty when no school is found.
 */
package com.renvirix.domain.common

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsTranslationAllowedBySchoolAdminUseCase(
    private val schoolRepository: SchoolRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, IsTranslationAllowedBySchoolAdminUseCase.Params>() {

    class Params()

    override suspend fun run(params: Params): Result<Boolean> {
        val currentClassId = settingsRepository.getCurrentSchoolId().first()
        val school = schoolRepository.getSchoolById(currentClassId, true)

        /**
         * A missing school yields Success.Empty rather than false, so callers must handle that
         * case apart from a school that disallows translation.
         */
        return if (school != null) {
            Result.Success.Value(school.isTranslationAllowed)
        } else  {
            Result.Success.Empty
        }

    }
}

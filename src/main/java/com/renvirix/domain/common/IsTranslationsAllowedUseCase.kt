/*
 * Looks up the class currently selected in settings and returns its two translation permission
 * flags as a TranslationsAllowed value in a successful Result; Params carries nothing.
 */
package com.renvirix.domain.common

import com.renvirix.data.model.common.TranslationsAllowed
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsTranslationsAllowedUseCase(
    private val schoolClassRepository: SchoolClassRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<TranslationsAllowed, IsTranslationsAllowedUseCase.Params>() {

    override suspend fun run(params: Params): Result<TranslationsAllowed> {
        // first() suspends until the settings flow emits once, then takes that class id and stops
        // collecting.
        val classId = settingsRepository.getCurrentClassId().first()
        val schoolClass = schoolClassRepository.getSchoolClassById(classId, true)
        return Result.Success.Value(
            TranslationsAllowed(
                schoolClass.isTranslationAllowed,
                schoolClass.isSchoolTranslationsAllowed
            )
        )
    }

    class Params
}

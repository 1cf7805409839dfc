package com.renvirix.domain.schoolproperties

import com.renvirix.data.model.schoolproperties.SchoolProperties
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Stores which modules are switched off in the school the user is opening (the caller passes that
 * school's switches, before the school becomes the current one), so that the main screen hides
 * them. Switches that are on, or deleted, are left out.
 *
 * [schoolClassRepository] is taken for the definition's sake; the switches come with the call.
 */
class SetCurrentSchoolProhibitedPropertiesUseCase(
    private val settingsRepository: SettingsRepository,
    @Suppress("unused") private val schoolClassRepository: SchoolClassRepository
) : BaseUseCase<Unit, SetCurrentSchoolProhibitedPropertiesUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val prohibited = params.properties.filter { it.active != true && !it.deleted }
        settingsRepository.setCurrentProhibitedProperty(prohibited)
        return Result.Success.Empty
    }

    data class Params(val properties: List<SchoolProperties>)
}

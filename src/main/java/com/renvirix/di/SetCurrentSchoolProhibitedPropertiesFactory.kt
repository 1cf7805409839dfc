/*
 * Koin definition constructing SetCurrentSchoolProhibitedPropertiesUseCase from the scope's
 * settings and school class repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolproperties.SetCurrentSchoolProhibitedPropertiesUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetCurrentSchoolProhibitedPropertiesFactory : Function2<Scope, DefinitionParameters, SetCurrentSchoolProhibitedPropertiesUseCase> {
    /**
     * This prohibited-properties use case depends on SchoolClassRepository, not
     * SchoolPropertyRepository as the sync variant does, and both repositories here must already
     * be defined in the scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = SetCurrentSchoolProhibitedPropertiesUseCase(
        scope.get<SettingsRepository>(),
        scope.get<SchoolClassRepository>()
    )
}

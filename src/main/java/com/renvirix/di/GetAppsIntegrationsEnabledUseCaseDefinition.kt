/*
 * Builds a GetAppsIntegrationsEnabledUseCase for Koin from the settings and school class
 * repositories found in the supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.GetAppsIntegrationsEnabledUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAppsIntegrationsEnabledUseCaseDefinition : (Scope, DefinitionParameters) -> GetAppsIntegrationsEnabledUseCase {
    /**
     * Each call returns a new use case built from scope lookups. If either repository is not
     * registered, scope.get throws before the constructor runs.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetAppsIntegrationsEnabledUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>()
    )
}

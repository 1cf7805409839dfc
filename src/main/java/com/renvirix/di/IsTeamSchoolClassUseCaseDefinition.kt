/*
 * Constructs an IsTeamSchoolClassUseCase for Koin from two repositories resolved in the same
 * scope: SettingsRepository and SchoolClassRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.IsTeamSchoolClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsTeamSchoolClassUseCaseDefinition : Function2<Scope, DefinitionParameters, IsTeamSchoolClassUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsTeamSchoolClassUseCase {
        // The lookups run in written order, the settings repository before the school class
        // repository. Both must be registered or construction throws, and the definition
        // parameters play no part.
        return IsTeamSchoolClassUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
            schoolClassRepository = scope.get<SchoolClassRepository>(),
        )
    }
}

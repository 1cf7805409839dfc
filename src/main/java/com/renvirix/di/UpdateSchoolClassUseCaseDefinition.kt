/*
 * Builds an UpdateSchoolClassUseCase for Koin from the school class and settings repositories
 * taken from the scope passed in.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.UpdateSchoolClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateSchoolClassUseCaseDefinition : (Scope, DefinitionParameters) -> UpdateSchoolClassUseCase {
    /**
     * Each call constructs a new use case. The school class repository is resolved first, and any
     * missing binding makes scope.get throw.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = UpdateSchoolClassUseCase(
        schoolClassRepository = scope.get<SchoolClassRepository>(),
        settingsRepository = scope.get<SettingsRepository>()
    )
}

/*
 * Assembles a GetSchoolClassUseCase for Koin from the SettingsRepository and SchoolClassRepository
 * available in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.schoolclass.GetSchoolClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSchoolClassUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSchoolClassUseCase> {
    /**
     * The repositories are looked up on every call, so the use case receives whatever instances
     * the scope resolves at that moment.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSchoolClassUseCase = GetSchoolClassUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        schoolClassRepository = scope.get<SchoolClassRepository>()
    )
}

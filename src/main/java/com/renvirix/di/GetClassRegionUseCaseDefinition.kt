/*
 * Supplies Koin with a GetClassRegionUseCase by resolving a SettingsRepository and a
 * SchoolClassRepository from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetClassRegionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetClassRegionUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetClassRegionUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetClassRegionUseCase {
        // Arguments are positional, so SettingsRepository and then SchoolClassRepository must
        // match the constructor's parameter order, and each is resolved by type from this scope.
        return GetClassRegionUseCase(
            scope.get<SettingsRepository>(),
            scope.get<SchoolClassRepository>(),
        )
    }
}

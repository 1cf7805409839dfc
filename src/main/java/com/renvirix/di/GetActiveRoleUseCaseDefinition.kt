/*
 * Supplies Koin with a GetActiveRoleUseCase whose only dependency, a SettingsRepository, is looked
 * up in the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.GetActiveRoleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetActiveRoleUseCaseDefinition : Function2<Scope, DefinitionParameters, GetActiveRoleUseCase> {
    /**
     * The definition parameters are ignored, so callers cannot pass a repository in, and every
     * call returns a new use case.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetActiveRoleUseCase {
        return GetActiveRoleUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}

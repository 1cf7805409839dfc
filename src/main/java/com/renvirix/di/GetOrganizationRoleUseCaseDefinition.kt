/*
 * Produces a GetOrganizationRoleUseCase for Koin, backed by the SettingsRepository found in the
 * resolving scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.GetOrganizationRoleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object GetOrganizationRoleUseCaseDefinition : Function2<Scope, DefinitionParameters, GetOrganizationRoleUseCase> {
    /**
     * As a Function2, this object fits wherever Koin expects a definition lambda. The parameters
     * are unused, and each call constructs a new use case.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetOrganizationRoleUseCase {
        return GetOrganizationRoleUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}

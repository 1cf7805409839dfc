/*
 * Creates an IsParentRoleFlowUseCase for Koin, injecting the SettingsRepository resolved from the
 * given scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsParentRoleFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsParentRoleFlowUseCaseDefinition : Function2<Scope, DefinitionParameters, IsParentRoleFlowUseCase> {
    /**
     * Only the scope is used. The use case cannot be built unless a SettingsRepository is
     * registered, because scope.get throws otherwise.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsParentRoleFlowUseCase {
        return IsParentRoleFlowUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}

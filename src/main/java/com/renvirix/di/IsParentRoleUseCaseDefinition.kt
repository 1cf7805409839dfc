/*
 * Builds an IsParentRoleUseCase for Koin, passing the scope's SettingsRepository as the
 * constructor argument named repository.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsParentRoleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsParentRoleUseCaseDefinition : Function2<Scope, DefinitionParameters, IsParentRoleUseCase> {
    /**
     * The definition parameters are ignored, and each call returns a new instance, with no caching
     * in this object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsParentRoleUseCase {
        return IsParentRoleUseCase(
            repository = scope.get<SettingsRepository>(),
        )
    }
}

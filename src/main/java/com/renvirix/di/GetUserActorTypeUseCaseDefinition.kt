/*
 * Builds a GetUserActorTypeUseCase for Koin, whose only dependency is the settings repository
 * taken from the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.inventory.GetUserActorTypeUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetUserActorTypeUseCaseDefinition : (Scope, DefinitionParameters) -> GetUserActorTypeUseCase {
    /**
     * A new use case is made on each call. scope.get throws if SettingsRepository is not
     * registered.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetUserActorTypeUseCase(
        settingsRepository = scope.get<SettingsRepository>()
    )
}

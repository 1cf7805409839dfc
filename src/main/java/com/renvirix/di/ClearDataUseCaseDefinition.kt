/*
 * Builds a ClearDataUseCase for Koin by taking its auth and settings repositories from the scope
 * the definition is invoked with.
 */
package com.renvirix.di

import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.auth.ClearDataUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClearDataUseCaseDefinition : (Scope, DefinitionParameters) -> ClearDataUseCase {
    /**
     * Each call makes a new use case. scope.get throws if either repository has no binding in this
     * scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = ClearDataUseCase(
        authRepository = scope.get<AuthRepository>(),
        settingsRepository = scope.get<SettingsRepository>()
    )
}

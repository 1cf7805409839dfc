/*
 * Creates a GetFcmTokenFlowUseCase whose only dependency is the settings repository, resolved from
 * the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.auth.GetFcmTokenFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFcmTokenFlowUseCaseDefinition {
    operator fun invoke(scope: Scope, it: DefinitionParameters): GetFcmTokenFlowUseCase {
        // Koin's scope.get throws if no SettingsRepository definition is visible from this scope.
        return GetFcmTokenFlowUseCase(
            scope.get<SettingsRepository>()
        )
    }
}

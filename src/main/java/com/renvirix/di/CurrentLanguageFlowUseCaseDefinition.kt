/*
 * Builds a CurrentLanguageFlowUseCase for Koin by resolving its SettingsRepository from the scope
 * it receives at resolution time.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.CurrentLanguageFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object CurrentLanguageFlowUseCaseDefinition : Function2<Scope, DefinitionParameters, CurrentLanguageFlowUseCase> {
    /**
     * The parameters are ignored, and each call constructs a new instance. Resolution fails if no
     * SettingsRepository is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CurrentLanguageFlowUseCase {
        return CurrentLanguageFlowUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}

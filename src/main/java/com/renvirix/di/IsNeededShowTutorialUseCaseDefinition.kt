/*
 * Constructs an IsNeededShowTutorialUseCase for Koin around the SettingsRepository available in
 * the current scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.IsNeededShowTutorialUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal data object IsNeededShowTutorialUseCaseDefinition : Function2<Scope, DefinitionParameters, IsNeededShowTutorialUseCase> {
    /**
     * Each invocation returns a new use case. The DefinitionParameters argument only matches the
     * Function2 shape Koin expects and is never read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsNeededShowTutorialUseCase {
        return IsNeededShowTutorialUseCase(
            settingsRepository = scope.get<SettingsRepository>(),
        )
    }
}

/*
 * Builds a SetNeedShowTutorialUseCase for Koin, giving it the settings repository from the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.SetNeedShowTutorialUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetNeedShowTutorialUseCaseDefinition : (Scope, DefinitionParameters) -> SetNeedShowTutorialUseCase {
    /**
     * A new use case is made on each call. scope.get throws if SettingsRepository is missing from
     * the scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = SetNeedShowTutorialUseCase(
        settingsRepository = scope.get<SettingsRepository>()
    )
}

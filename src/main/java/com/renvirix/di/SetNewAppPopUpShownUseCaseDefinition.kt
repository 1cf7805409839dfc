/*
 * Builds a SetNewAppPopUpShownUseCase for Koin, handing it the SettingsRepository resolved from
 * the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.SetNewAppPopUpShownUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetNewAppPopUpShownUseCaseDefinition : Function2<Scope, DefinitionParameters, SetNewAppPopUpShownUseCase> {
    /**
     * A new use case comes from every call, while the SettingsRepository it gets depends on how
     * that type is registered in Koin.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetNewAppPopUpShownUseCase = SetNewAppPopUpShownUseCase(
        settingsRepository = scope.get<SettingsRepository>()
    )
}

/*
 * Supplies Koin with a SetIsMarkedNamesHiddenUseCase built around the SettingsRepository resolved
 * from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.SetIsMarkedNamesHiddenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetIsMarkedNamesHiddenUseCaseDefinition : Function2<Scope, DefinitionParameters, SetIsMarkedNamesHiddenUseCase> {
    /**
     * The repository is resolved each time invoke runs, and a missing SettingsRepository
     * definition makes the call fail instead of returning a use case.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetIsMarkedNamesHiddenUseCase = SetIsMarkedNamesHiddenUseCase(
        settingsRepository = scope.get<SettingsRepository>()
    )
}

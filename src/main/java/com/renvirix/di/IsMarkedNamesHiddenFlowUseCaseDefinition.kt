/*
 * Provides Koin with an IsMarkedNamesHiddenFlowUseCase whose only dependency, a
 * SettingsRepository, is looked up in the calling scope on every invocation.
 */
package com.renvirix.di

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.IsMarkedNamesHiddenFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsMarkedNamesHiddenFlowUseCaseDefinition : Function2<Scope, DefinitionParameters, IsMarkedNamesHiddenFlowUseCase> {
    /**
     * If no SettingsRepository is resolvable from the scope, scope.get fails and no use case is
     * built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IsMarkedNamesHiddenFlowUseCase = IsMarkedNamesHiddenFlowUseCase(
        settingsRepository = scope.get<SettingsRepository>()
    )
}

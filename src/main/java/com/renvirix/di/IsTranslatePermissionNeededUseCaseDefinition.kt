/*
 * Builds an IsTranslatePermissionNeededUseCase for Koin and passes in the settings repository
 * fetched from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IsTranslatePermissionNeededUseCaseDefinition :
    Function2<Scope, DefinitionParameters, IsTranslatePermissionNeededUseCase> {
    /**
     * Resolution fails here if no settings repository definition is reachable from this scope.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): IsTranslatePermissionNeededUseCase = IsTranslatePermissionNeededUseCase(
        settingsRepository = scope.get()
    )

}

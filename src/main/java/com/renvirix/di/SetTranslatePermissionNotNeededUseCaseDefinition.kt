/*
 * Builds a SetTranslatePermissionNotNeededUseCase for Koin and hands it the settings repository
 * obtained from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetTranslatePermissionNotNeededUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SetTranslatePermissionNotNeededUseCase> {
    /**
     * scope.get() infers the settings repository type from the constructor parameter it fills.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): SetTranslatePermissionNotNeededUseCase = SetTranslatePermissionNotNeededUseCase(
        settingsRepository = scope.get()
    )

}

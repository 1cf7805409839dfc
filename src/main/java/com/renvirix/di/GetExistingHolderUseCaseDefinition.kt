/*
 * Builds a GetExistingHolderUseCase for Koin, which needs only the settings repository taken from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.GetExistingHolderUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetExistingHolderUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetExistingHolderUseCase> {
    /**
     * Each invocation produces a new use case object.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): GetExistingHolderUseCase = GetExistingHolderUseCase(
        settingsRepository = scope.get()
    )

}

/*
 * Supplies Koin with a CurrentInventoryIdFlowUseCase whose only dependency, the settings
 * repository, comes from the calling scope.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CurrentInventoryIdFlowUseCaseDefinition :
    Function2<Scope, DefinitionParameters, CurrentInventoryIdFlowUseCase> {
    /**
     * Builds a new instance on each call and ignores the call-site parameters.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): CurrentInventoryIdFlowUseCase = CurrentInventoryIdFlowUseCase(
        settingsRepository = scope.get(),
    )

}

/*
 * Builds a CurrentInventoryFlowUseCase for Koin, taking its settings, inventory and school class
 * repositories from the scope it is given.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CurrentInventoryFlowUseCaseDefinition :
    Function2<Scope, DefinitionParameters, CurrentInventoryFlowUseCase> {
    /**
     * Each scope.get() takes its type from the constructor parameter it fills, and parameterHolder
     * is never read.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): CurrentInventoryFlowUseCase = CurrentInventoryFlowUseCase(
        settingsRepository = scope.get(),
        inventoryRepository = scope.get(),
        schoolClassRepository = scope.get(),
    )

}

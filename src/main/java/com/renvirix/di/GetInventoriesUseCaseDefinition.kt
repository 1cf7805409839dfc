/*
 * Builds a GetInventoriesUseCase for Koin from the inventory repository, its sole dependency,
 * resolved through the scope.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.GetInventoriesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetInventoriesUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetInventoriesUseCase> {
    /**
     * parameterHolder is accepted to match Function2 but is not read.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): GetInventoriesUseCase = GetInventoriesUseCase(
        inventoryRepository = scope.get()
    )

}

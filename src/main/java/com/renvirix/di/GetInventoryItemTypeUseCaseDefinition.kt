/*
 * Supplies Koin with a definition function that builds a GetInventoryItemTypeUseCase from the
 * scope's inventory repository.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.inventory.GetInventoryItemTypeUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetInventoryItemTypeUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetInventoryItemTypeUseCase {

    /**
     * Each call makes a new instance, and resolution fails if no inventory repository is
     * registered.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) = GetInventoryItemTypeUseCase(
        p1.get<InventoryRepository>()
    )
}

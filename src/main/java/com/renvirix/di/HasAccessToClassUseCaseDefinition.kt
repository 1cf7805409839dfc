/*
 * Builds a HasAccessToClassUseCase for Koin, giving it the inventory repository from the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.auth.HasAccessToClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HasAccessToClassUseCaseDefinition :
    (Scope, DefinitionParameters) -> HasAccessToClassUseCase {
    /**
     * A new use case is made on each call. scope.get throws if InventoryRepository has no binding
     * in this scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HasAccessToClassUseCase(
        inventoryRepository = scope.get<InventoryRepository>()
    )
}

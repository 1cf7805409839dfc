/*
 * Builds a HasAccessToSchoolUseCase for Koin, giving it the inventory repository from the calling
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.auth.HasAccessToSchoolUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HasAccessToSchoolUseCaseDefinition :
    (Scope, DefinitionParameters) -> HasAccessToSchoolUseCase {
    /**
     * A new use case is made on each call. scope.get throws if InventoryRepository has no binding
     * in this scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = HasAccessToSchoolUseCase(
        inventoryRepository = scope.get<InventoryRepository>()
    )
}

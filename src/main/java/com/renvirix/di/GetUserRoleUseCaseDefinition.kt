/*
 * Koin definition producing a GetUserRoleUseCase from the inventory repository found in the
 * supplied scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.inventory.GetUserRoleUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetUserRoleUseCaseDefinition : Function2<Scope, DefinitionParameters, GetUserRoleUseCase> {
  /**
   * Definition parameters are ignored, so the result depends on the scope's bindings alone.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetUserRoleUseCase =
      GetUserRoleUseCase(
    inventoryRepository = _scope.get<InventoryRepository>()
  )
}

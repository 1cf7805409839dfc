/*
 * Produces a GetUnreadStatusUseCase for Koin, resolving the inventory and settings repositories
 * from the scope it is handed.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.main.GetUnreadStatusUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetUnreadStatusUseCaseFactory : Function2<Scope, DefinitionParameters, GetUnreadStatusUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUnreadStatusUseCase {
        // Unlike the conversation builders, inventory comes first and settings second, following
        // this constructor's parameter order.
        return GetUnreadStatusUseCase(
          scope.get<InventoryRepository>(null, null),
          scope.get<SettingsRepository>(null, null)
        )
    }

}

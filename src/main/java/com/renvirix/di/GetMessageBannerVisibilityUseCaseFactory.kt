/*
 * Creates a GetMessageBannerVisibilityUseCase for Koin from the settings and inventory
 * repositories registered in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.conversations.GetMessageBannerVisibilityUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetMessageBannerVisibilityUseCaseFactory : Function2<Scope, DefinitionParameters, GetMessageBannerVisibilityUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetMessageBannerVisibilityUseCase {
        // This use case takes an InventoryRepository in second place where most of these builders
        // pass a conversations repository.
        return GetMessageBannerVisibilityUseCase(
          scope.get<SettingsRepository>(null, null),
          scope.get<InventoryRepository>(null, null)
        )
    }

}

/*
 * Supplies Koin with a GetPortfolioUserInfoUseCase, assembled from a SettingsRepository and an
 * InventoryRepository taken from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetPortfolioUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioUserInfoUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioUserInfoUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioUserInfoUseCase {
        // Both repositories are resolved by type from the same scope in argument order, and a
        // fresh use case is returned on each call.
        return GetPortfolioUserInfoUseCase(
            scope.get<SettingsRepository>(),
            scope.get<InventoryRepository>(),
        )
    }
}

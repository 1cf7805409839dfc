/*
 * Supplies Koin with a GetPortfolioUserInfoFlowUseCase, wired to the SettingsRepository and
 * InventoryRepository resolved from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetPortfolioUserInfoFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioUserInfoFlowUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioUserInfoFlowUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioUserInfoFlowUseCase {
        // Positional arguments place settings before inventory to follow the constructor, and a
        // missing definition for either repository makes the call throw.
        return GetPortfolioUserInfoFlowUseCase(
            scope.get<SettingsRepository>(),
            scope.get<InventoryRepository>(),
        )
    }
}

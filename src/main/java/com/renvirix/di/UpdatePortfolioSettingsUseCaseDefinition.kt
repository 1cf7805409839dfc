/*
 * Supplies Koin with an UpdatePortfolioSettingsUseCase, wired to the PortfolioRepository that it
 * resolves from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.UpdatePortfolioSettingsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdatePortfolioSettingsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, UpdatePortfolioSettingsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdatePortfolioSettingsUseCase {
        // Constructs a new instance on each call, and the lookup throws if no PortfolioRepository
        // definition is registered in reach of this scope.
        return UpdatePortfolioSettingsUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}

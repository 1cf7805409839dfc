/*
 * Supplies Koin with a DisablePortfolioClassUseCase, built around the PortfolioRepository taken
 * from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.DisablePortfolioClassUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DisablePortfolioClassUseCaseDefinition :
    Function2<Scope, DefinitionParameters, DisablePortfolioClassUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DisablePortfolioClassUseCase {
        // Builds a new instance per call, and lookup by type throws if PortfolioRepository is not
        // registered in reach of this scope.
        return DisablePortfolioClassUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}

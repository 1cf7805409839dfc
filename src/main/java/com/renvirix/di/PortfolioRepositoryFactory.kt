/*
 * Koin definition function that builds the PortfolioRepository as a RealPortfolioRepository over
 * the RemoteFacade resolved from the requesting scope, ignoring the definition parameters.
 */
package com.renvirix.di

import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.data.source.portfolio.RealPortfolioRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PortfolioRepositoryFactory : (Scope, DefinitionParameters) -> PortfolioRepository {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): PortfolioRepository {
        return RealPortfolioRepository(scope.get<RemoteFacade>())
    }
}

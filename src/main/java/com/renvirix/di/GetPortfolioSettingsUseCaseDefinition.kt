/*
 * Supplies Koin with a GetPortfolioSettingsUseCase, whose single dependency, a
 * PortfolioRepository, comes from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.domain.portfolio.GetPortfolioSettingsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioSettingsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPortfolioSettingsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPortfolioSettingsUseCase {
        // A new instance is built on every call, and scope.get throws if no PortfolioRepository
        // definition is available.
        return GetPortfolioSettingsUseCase(
            scope.get<PortfolioRepository>(),
        )
    }
}

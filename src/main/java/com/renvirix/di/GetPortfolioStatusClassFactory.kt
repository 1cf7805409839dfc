/*
 * Builds GetPortfolioStatusClassUseCase for Koin from the scope's PortfolioRepository and
 * SettingsRepository.
 */
package com.renvirix.di

import com.renvirix.data.source.portfolio.PortfolioRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPortfolioStatusClassFactory : Function2<Scope, DefinitionParameters, GetPortfolioStatusClassUseCase> {
    /**
     * PortfolioRepository goes first, then settings; the two types differ, so a swapped order
     * would not compile.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ) = GetPortfolioStatusClassUseCase(
        scope.get<PortfolioRepository>(),
        scope.get<SettingsRepository>()
    )
}

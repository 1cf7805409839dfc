/*
 * Creates a PortfolioViewModel for Koin whose sole dependency is the user-info flow use case from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.portfolio.GetPortfolioUserInfoFlowUseCase
import com.renvirix.presentation.screen.portfolio.main.PortfolioViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioViewModel> {
    /**
     * The params argument is accepted to fit the Function2 shape but never read, so callers need
     * not pass any parameters.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PortfolioViewModel {
        val getPortfolioUserInfoFlowUseCase: GetPortfolioUserInfoFlowUseCase = scope.get(GetPortfolioUserInfoFlowUseCase::class,
                null, null)
        return PortfolioViewModel(
            getPortfolioUserInfoFlowUseCase
        )
    }
}

/*
 * Wires a PortfolioActivationViewModel for Koin, taking the user info and the status class from
 * the call site and only the status-class use case from the scope. The view model receives both a
 * status class value and the use case that is named for getting one.
 */
package com.renvirix.di

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.domain.portfolio.GetPortfolioStatusClassUseCase
import com.renvirix.presentation.screen.portfolio.activation.PortfolioActivationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioActivationViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioActivationViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PortfolioActivationViewModel {
        val userInfo: PortfolioUserInfo = params.elementAt(0, PortfolioUserInfo::class)
        // Order matters here: the user info must be passed first and the status class second,
        // matching the indices read.
        val statusClass: PortfolioStatusClass = params.elementAt(1, PortfolioStatusClass::class)
        val getPortfolioStatusClassUseCase: GetPortfolioStatusClassUseCase =
                scope.get(GetPortfolioStatusClassUseCase::class, null, null)
        return PortfolioActivationViewModel(
            userInfo,
            statusClass,
            getPortfolioStatusClassUseCase
        )
    }
}

/*
 * Builds a PortfolioSettingsViewModel for Koin from two positional definition parameters, an
 * inventory flag and a PortfolioStatusClass, followed by seven dependencies resolved from the
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.presentation.screen.portfolio.setup.settings.PortfolioSettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PortfolioSettingsViewModelFactory : Function2<Scope, DefinitionParameters, PortfolioSettingsViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PortfolioSettingsViewModel {
        // The indices fix the order callers must use: the Boolean comes first and the status class
        // second, matching the constructor's leading arguments.
        val isInventory: Boolean = parameters.elementAt(0, Boolean::class)
        val psc: PortfolioStatusClass = parameters.elementAt(1, PortfolioStatusClass::class)
        return PortfolioSettingsViewModel(
            isInventory,
            psc,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}

/*
 * Builds a PortfolioMainFolderViewModel for Koin. The caller passes a PortfolioStatusClass as the
 * first definition parameter, and the nine remaining constructor arguments are resolved from the
 * scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.presentation.screen.portfolio.drive.mainfolder.PortfolioMainFolderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PortfolioMainFolderViewModelFactory : Function2<Scope, DefinitionParameters, PortfolioMainFolderViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PortfolioMainFolderViewModel {
        val psc: PortfolioStatusClass = parameters.elementAt(0, PortfolioStatusClass::class)
        // Each untyped get() takes its type from the constructor parameter in that position, so
        // reordering the constructor changes what is resolved.
        return PortfolioMainFolderViewModel(
            psc,
            scope.get(),
            scope.get(),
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

/*
 * Builds a PortfolioShareSettingsViewModel for Koin from access settings handed over by the caller
 * and a teacher lookup use case resolved in the scope.
 */
package com.renvirix.di

import com.renvirix.data.model.portfolio.SettingsPortfolio
import com.renvirix.domain.schoolclass.GetTeachersToClassUseCase
import com.renvirix.presentation.screen.portfolio.setup.share_with.PortfolioShareSettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PortfolioShareSettingsViewModelDefinition : Function2<Scope, DefinitionParameters,
        PortfolioShareSettingsViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters):
            PortfolioShareSettingsViewModel {
        // AccessSettings, a type nested in SettingsPortfolio, is expected as the first and only
        // injection parameter.
        val settings: SettingsPortfolio.AccessSettings =
                params.elementAt(0, SettingsPortfolio.AccessSettings::class)
        val getTeachersToClassUseCase: GetTeachersToClassUseCase = scope.get(GetTeachersToClassUseCase::class, null, null)
        return PortfolioShareSettingsViewModel(
            settings,
            getTeachersToClassUseCase
        )
    }
}

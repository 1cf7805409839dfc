/*
 * Creates the view model for the country picker. It is seeded with an ISO code passed as the first
 * definition parameter and with the all-countries use case from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetAllCountriesUseCase
import com.renvirix.presentation.screen.countries.ChooseCountryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChooseCountryViewModelDefinition : (Scope, DefinitionParameters) -> ChooseCountryViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChooseCountryViewModel {
        // The String at index 0 is handed to the view model as selectedIsoCode.
        val selectedCode = parameters.elementAt<String>(0, String::class)

        return ChooseCountryViewModel(
            selectedIsoCode = selectedCode,
            getAllCountriesUseCase = scope.get(GetAllCountriesUseCase::class, null, null),
        )
    }
}

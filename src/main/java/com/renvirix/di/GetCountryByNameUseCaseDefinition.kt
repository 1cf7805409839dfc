/*
 * Creates a GetCountryByNameUseCase on each invoke, with the countries repository resolved from
 * the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.countries.CountriesRepository
import com.renvirix.domain.common.GetCountryByNameUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCountryByNameUseCaseDefinition : Function2<Scope, DefinitionParameters, GetCountryByNameUseCase> {
    /**
     * Koin's get throws if no CountriesRepository definition can be reached from the scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetCountryByNameUseCase =
        GetCountryByNameUseCase(
            scope.get<CountriesRepository>()
        )
}

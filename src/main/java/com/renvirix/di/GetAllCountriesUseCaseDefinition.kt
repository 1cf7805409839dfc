/*
 * Creates a GetAllCountriesUseCase on each invoke, with the countries repository resolved from the
 * given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.countries.CountriesRepository
import com.renvirix.domain.common.GetAllCountriesUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Has the Koin definition shape: a scope and parameters go in, and an instance comes out.
 */
internal object GetAllCountriesUseCaseDefinition : Function2<Scope, DefinitionParameters, GetAllCountriesUseCase> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetAllCountriesUseCase =
        GetAllCountriesUseCase(
            scope.get<CountriesRepository>()
        )
}

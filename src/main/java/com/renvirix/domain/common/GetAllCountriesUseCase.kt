/*
 * Reads the country list, with or without sync, and sorts it case-insensitively by native name.
 */
package com.renvirix.domain.common

import com.renvirix.data.entities.Countries
import com.renvirix.data.source.countries.CountriesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/** All countries a pupil's address can name, sorted by their native name. */
class GetAllCountriesUseCase(
    private val countriesRepository: CountriesRepository
) : BaseUseCase<List<Countries>, GetAllCountriesUseCase.Params>() {

    data class Params(val withSync: Boolean = false)

    /**
     * The key falls back to the English name, then ""; so a country without a native name sorts as
     * "austria" for "Austria", and one with neither name sorts first.
     */
    override suspend fun run(params: Params): Result<List<Countries>> =
        Result.Success.Value(
            countriesRepository.getCountries(params.withSync)
                .sortedBy { (it.nativeName ?: it.name).orEmpty().lowercase() }
        )
}

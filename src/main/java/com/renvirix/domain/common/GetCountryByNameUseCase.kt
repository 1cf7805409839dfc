package com.renvirix.domain.common

import com.renvirix.data.entities.Countries
import com.renvirix.data.source.countries.CountriesRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * The country whose code (as pupils store it), name or native name equals [Params.name], ignoring
 * case; an empty success when there is none.
 */
class GetCountryByNameUseCase(
    private val countriesRepository: CountriesRepository
) : BaseUseCase<Countries, GetCountryByNameUseCase.Params>() {

    data class Params(val name: String?)

    override suspend fun run(params: Params): Result<Countries> {
        val name = params.name?.trim()
        if (name.isNullOrEmpty()) return Result.Success.Empty
        val country = countriesRepository.getCountries(false).firstOrNull {
            it.id.equals(name, ignoreCase = true) || it.name.equals(name, ignoreCase = true) || it.nativeName.equals(name, ignoreCase = true)
        }
        return country?.let { Result.Success.Value(it) } ?: Result.Success.Empty
    }
}

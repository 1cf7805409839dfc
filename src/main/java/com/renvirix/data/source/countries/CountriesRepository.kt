package com.renvirix.data.source.countries

import com.renvirix.data.entities.Countries

interface CountriesRepository {
    /** Every country; withSync (or an empty store) pulls them first. */
    suspend fun getCountries(withSync: Boolean): List<Countries>
}

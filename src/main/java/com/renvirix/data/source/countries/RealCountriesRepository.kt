/*
 * Serves the country list from the local store. It pulls from the server only when withSync is set
 * or the store is empty, and then reads the store again, so the answer always comes from
 * persistence.
 */
package com.renvirix.data.source.countries

import com.renvirix.data.entities.Countries
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealCountriesRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : CountriesRepository {

    override suspend fun getCountries(withSync: Boolean): List<Countries> = withContext(Dispatchers.IO) {
        if (!withSync) {
            val stored = persistenceFacade.getCountries().orEmpty()
            if (stored.isNotEmpty()) return@withContext stored
        }
        remoteFacade.syncCountries()
        persistenceFacade.getCountries().orEmpty()
    }
}

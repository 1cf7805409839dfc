/*
 * Reads the school's service categories, and each category's services for one country, from the
 * local store, and can pull them from the server first; everything runs on the IO dispatcher.
 */
package com.renvirix.data.source.foxservices

import com.renvirix.data.entities.FoxServices
import com.renvirix.data.entities.FoxServicesCategory
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.model.foxservices.ServicesStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealFoxServicesRepository(
    private val remoteFacade: RemoteFacade,
    private val persistenceFacade: PersistenceFacade,
) : FoxServicesRepository {

    override suspend fun getServicesStatus(schoolId: String): ServicesStatus? = withContext(Dispatchers.IO) {
        remoteFacade.getServicesStatus(schoolId)
    }

    override suspend fun getServices(
        schoolId: String,
        country: String,
        withSync: Boolean
    ): List<Pair<FoxServicesCategory, List<FoxServices>>> = withContext(Dispatchers.IO) {
        if (withSync) remoteFacade.syncServicesCategories(schoolId)
        // With withSync the categories are pulled first, and then each category's services are
        // pulled one at a time inside the map. A pull that throws therefore aborts the whole list.
        // Without withSync only stored data is read, so an empty store gives an empty list.
        persistenceFacade.servicesCategories.orEmpty().map { category ->
            if (withSync) remoteFacade.syncServices(schoolId, category.id, country)
            category to persistenceFacade.getServices(category.id, country).orEmpty()
        }
    }
}

/*
 * Reads schools from the local store and fills the store through the remote facade's sync calls
 * when forced or when nothing is stored. The SSO school searches use the Retrofit SchoolService
 * from the custom API facade, and a failed status becomes a RemoteFacadeException.
 */
package com.renvirix.data.source.school

import com.renvirix.data.entities.Schools
import com.renvirix.data.entities.SubmitPurchasedFeature
import com.renvirix.data.entities.UniventionSchool
import com.renvirix.data.entities.UntisSchool
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealSchoolRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SchoolRepository {

    private val schoolService = remoteFacade.customApiFacade.schoolService

    /**
     * Without force, a miss triggers one sync and a second read. With force, whatever is stored
     * after the sync is returned, which may still be null.
     */
    override suspend fun getSchoolById(id: String?, force: Boolean): Schools? = withContext(Dispatchers.IO) {
        if (id.isNullOrEmpty()) return@withContext null
        if (force) {
            remoteFacade.syncSchool(id)
            return@withContext persistenceFacade.getSchoolById(id)
        }
        persistenceFacade.getSchoolById(id) ?: run {
            remoteFacade.syncSchool(id)
            persistenceFacade.getSchoolById(id)
        }
    }

    override suspend fun getSchools(): List<Schools> = withContext(Dispatchers.IO) {
        // A null store answer counts as empty, and a non-empty store is returned without
        // contacting the server, so the list is refreshed only when nothing is stored.
        val stored = persistenceFacade.getSchools().orEmpty()
        if (stored.isNotEmpty()) return@withContext stored
        remoteFacade.syncSchools()
        persistenceFacade.getSchools().orEmpty()
    }

    override suspend fun submitPurchasedFeatureChangeRequest(purchasedFeature: SubmitPurchasedFeature) =
        withContext(Dispatchers.IO) {
            remoteFacade.submitPurchasedFeatureChangeRequestForSchool(purchasedFeature)
        }

    override suspend fun findUntisSchools(searchText: String): List<UntisSchool> = withContext(Dispatchers.IO) {
        // A success with no body gives an empty list. A failure carries the status code and the
        // error text, or an empty message when there is no body.
        val response = schoolService.findUntisSchools(searchText)
        if (response.isSuccessful) {
            response.body().orEmpty()
        } else {
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
    }

    override suspend fun findUniventionSchools(searchText: String): List<UniventionSchool> = withContext(Dispatchers.IO) {
        val response = schoolService.findUniventionSchools(searchText)
        if (response.isSuccessful) {
            response.body().orEmpty()
        } else {
            throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
        }
    }
}

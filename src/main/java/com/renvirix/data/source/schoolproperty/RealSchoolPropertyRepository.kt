/*
 * Returns the stored prohibited school properties, pulling them from the server first only when
 * withSync is set. Unlike the cache-first repositories, an empty store does not trigger a pull, so
 * without a sync the result can be empty.
 */
package com.renvirix.data.source.schoolproperty

import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.model.schoolproperties.SchoolProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealSchoolPropertyRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SchoolPropertyRepository {

    override suspend fun getSchoolProhibitedPropertiesWithSync(withSync: Boolean): List<SchoolProperties> =
        withContext(Dispatchers.IO) {
            if (withSync) {
                remoteFacade.syncSchoolProperties()
            }
            persistenceFacade.getSchoolsProhibitedProperties().orEmpty()
        }
}

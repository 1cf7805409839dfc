package com.renvirix.data.source.schoolclassesshort

import com.renvirix.data.entities.SchoolClassesShort
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealSchoolClassesShortRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SchoolClassesShortRepository {

    override suspend fun getSchoolClassesShort(schoolId: String, withSync: Boolean): List<SchoolClassesShort> =
        withContext(Dispatchers.IO) {
            if (!withSync) {
                val stored = persistenceFacade.getRolesSchoolClasses(schoolId).orEmpty()
                if (stored.isNotEmpty()) return@withContext stored
            } else {
                // Classes removed on the server must not linger; the stored ones are dropped only
                // once the server has answered (the pull does not remove them), then pulled again.
                remoteFacade.syncRolesSchoolClasses(schoolId)
                persistenceFacade.deleteSchoolClassesShort(schoolId)
            }
            remoteFacade.syncRolesSchoolClasses(schoolId)
            persistenceFacade.getRolesSchoolClasses(schoolId).orEmpty()
        }
}

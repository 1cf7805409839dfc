/*
 * Returns the school's teachers from the local store, falling back to a server pull when the store
 * is empty or withSync is set.
 */
package com.renvirix.data.source.teachers

import com.renvirix.data.entities.Teachers
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealTeachersRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : TeachersRepository {

    override suspend fun getTeachersToSchool(withSync: Boolean): List<Teachers> = withContext(Dispatchers.IO) {
        // With withSync the stored list is skipped, and the result is whatever the store holds
        // after the pull; it is empty if the pull added nothing.
        if (!withSync) {
            val stored = persistenceFacade.getTeachersToSchool().orEmpty()
            if (stored.isNotEmpty()) return@withContext stored
        }
        remoteFacade.syncTeachersToSchool()
        persistenceFacade.getTeachersToSchool().orEmpty()
    }
}

/*
 * Reads the system messages from the local store, refreshing it from the server first when
 * withSync is set. An empty store is returned as it is, without a pull, and the list comes
 * straight from PersistenceFacade.
 */
package com.renvirix.data.source.systemMessages

import com.renvirix.data.entities.SystemMessages
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealSystemMessagesRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : SystemMessagesRepository {

    override suspend fun getSystemMessages(withSync: Boolean): List<SystemMessages> = withContext(Dispatchers.IO) {
        if (withSync) {
            remoteFacade.syncSystemMessages()
        }
        persistenceFacade.getSystemMessages()
    }
}

/*
 * Serves FoxDrive items from local persistence by implementing FoxDriveDataSource, handing each
 * lookup to PersistenceFacade on the IO dispatcher so callers can suspend without blocking their
 * own thread.
 */
package com.renvirix.data.source.foxdrive.local

import com.renvirix.data.entities.FoxDriveItems
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.foxdrive.FoxDriveDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoxDriveLocalDataSource(
    private val persistenceFacade: PersistenceFacade
) : FoxDriveDataSource {

    override suspend fun getItem(
        classId: String,
        itemId: String,
        pupilId: String?
    ): FoxDriveItems? =
        withContext(Dispatchers.IO) { persistenceFacade.getFoxDriveItem(itemId) }

    override suspend fun getItems(
        schoolClassId: String,
        parentItemId: String?,
        pupilId: String?
    ): List<FoxDriveItems> =
        withContext(Dispatchers.IO) {
            // All three ids are passed through unchanged, nulls included, so any meaning of a null
            // parent or pupil is decided by the facade.
            persistenceFacade.getFoxDriveItemsList(schoolClassId, parentItemId, pupilId)
        }

}

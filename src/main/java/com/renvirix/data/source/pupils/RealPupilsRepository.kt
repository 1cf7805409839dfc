/*
 * Serves pupils, checklists and parent links mostly from the local store. When the caller passes
 * withSync, or the stored answer is missing or empty, it first runs one of the remote facade's
 * sync methods and then reads the store again. Checklist writes and deletes go to the server
 * directly, and the save and update calls return the server's copy. Checklist item changes are
 * written to the store first and then pushed. Each sync must finish before the read that follows
 * it, and everything runs on the IO dispatcher.
 */
package com.renvirix.data.source.pupils

import com.renvirix.data.entities.Pupils
import com.renvirix.data.entities.PupilsListItems
import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.entities.PupilsParents
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.presentation.model.pupils.SortingOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealPupilsRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : PupilsRepository {

    /**
     * Any exception from the store read counts as not found, so the callers fall back to the
     * server instead of failing.
     */
    private fun localPupil(id: String): Pupils? = try {
        persistenceFacade.getPupil(id)
    } catch (e: Exception) {
        null
    }

    /**
     * If the pupil is not stored, it is synced and read again; a second miss throws a 404
     * RemoteFacadeException with an empty message.
     */
    override suspend fun getPupil(id: String): Pupils = withContext(Dispatchers.IO) {
        localPupil(id) ?: run {
            remoteFacade.syncPupil(id)
            localPupil(id)
        } ?: throw RemoteFacadeException(404, "")
    }

    /**
     * A null or empty id returns null with no call at all. This uses syncPupilById, not syncPupil
     * as getPupil does, and a pupil from another school returns null just like a missing one.
     */
    override suspend fun getPupilsById(schoolId: String, pupilId: String?): Pupils? = withContext(Dispatchers.IO) {
        if (pupilId.isNullOrEmpty()) return@withContext null
        val pupil = localPupil(pupilId) ?: run {
            remoteFacade.syncPupilById(pupilId)
            localPupil(pupilId)
        }
        pupil?.takeIf { it.schoolId == schoolId }
    }

    override suspend fun getPupils(classId: String, withSync: Boolean): List<Pupils> = withContext(Dispatchers.IO) {
        if (withSync) {
            remoteFacade.syncPupilsByClassId(classId)
            return@withContext persistenceFacade.getPupilsFromClass(classId)
        }
        // Without withSync, an empty class is taken as not yet loaded and synced once. A class
        // that really has no pupils therefore costs one server call on every read.
        persistenceFacade.getPupilsFromClass(classId).ifEmpty {
            remoteFacade.syncPupilsByClassId(classId)
            persistenceFacade.getPupilsFromClass(classId)
        }
    }

    /**
     * The pupil is pulled back after the update, so the store holds what the server saved rather
     * than the object passed in.
     */
    override suspend fun updatePupil(pupil: Pupils) = withContext(Dispatchers.IO) {
        remoteFacade.updatePupil(pupil)
        remoteFacade.syncPupilById(pupil.id)
    }

    override suspend fun savePupilsList(pupilsLists: PupilsLists): PupilsLists = withContext(Dispatchers.IO) {
        remoteFacade.insertOrUpdatePupilsLists(pupilsLists)
    }

    override suspend fun setPupilsListsPupilsIds(pupilsListId: String, pupilsIds: List<String>): PupilsLists =
        withContext(Dispatchers.IO) {
            remoteFacade.setPupilsListsPupilsIds(pupilsListId, pupilsIds)
        }

    override suspend fun resetPupilsLists(pupilsListId: String): PupilsLists = withContext(Dispatchers.IO) {
        remoteFacade.resetPupilsLists(pupilsListId)
    }

    override suspend fun sendReminderPupilsLists(pupilsListId: String) = withContext(Dispatchers.IO) {
        remoteFacade.sendReminderPupilsLists(pupilsListId)
    }

    override suspend fun updatePupilsListItems(items: List<PupilsListItems>) = withContext(Dispatchers.IO) {
        persistenceFacade.updatePupilsListItems(items)
        // The changes are queued in the local store; push them now. Offline they stay queued for
        // the next push.
        try {
            remoteFacade.push()
        } catch (e: Exception) {
            // kept for the next push
        }
    }

    override suspend fun getPupilsLists(classId: String, withSync: Boolean): List<PupilsLists> =
        withContext(Dispatchers.IO) {
            if (withSync) remoteFacade.syncPupilsLists(classId)
            persistenceFacade.getPupilsLists(classId)
        }

    override suspend fun getPupilsList(pupilsListId: String, classId: String, withSync: Boolean): PupilsLists? =
        withContext(Dispatchers.IO) {
            if (withSync) remoteFacade.syncPupilsLists(classId)
            // When withSync has already pulled the lists, a miss is final and gives null. Without
            // it, a miss triggers one sync of the class's lists and a second lookup.
            persistenceFacade.getPupilsListsById(pupilsListId) ?: run {
                if (withSync) null else {
                    remoteFacade.syncPupilsLists(classId)
                    persistenceFacade.getPupilsListsById(pupilsListId)
                }
            }
        }

    override suspend fun getPupilsListItems(
        pupilsListId: String,
        sortingOrder: SortingOrder,
        withSync: Boolean
    ): List<PupilsListItems> = withContext(Dispatchers.IO) {
        if (withSync) remoteFacade.syncPupilsListsItems(pupilsListId)
        // Items always come from the store, so withSync only decides whether they are refreshed
        // first.
        persistenceFacade.getPupilsListItemsByPupilsListsId(pupilsListId, sortingOrder, false)
    }

    override suspend fun deletePupilsList(pupilsListId: String) = withContext(Dispatchers.IO) {
        // The server delete runs first; if it throws, the stored items stay untouched.
        remoteFacade.deletePupilsLists(pupilsListId)
        persistenceFacade.deletePupilsListItem(pupilsListId)
    }

    override suspend fun clearPupilsTable() = withContext(Dispatchers.IO) {
        persistenceFacade.clearPupilsTable()
    }

    override suspend fun getPupilParents(classId: String, pupilId: String, withSync: Boolean): List<PupilsParents> =
        withContext(Dispatchers.IO) {
            // Narrows the class's open parent links to this pupil. The fallback below mirrors
            // getPupilsList: an empty result after withSync is final, otherwise the whole class is
            // synced once more.
            fun stored() = persistenceFacade.getOpenForParentDiscussionParentsByClassId(classId)
                .filter { it.pupilId == pupilId }
            if (withSync) remoteFacade.syncPupilsParentsByClassId(classId)
            stored().ifEmpty {
                if (withSync) emptyList() else {
                    remoteFacade.syncPupilsParentsByClassId(classId)
                    stored()
                }
            }
        }
}

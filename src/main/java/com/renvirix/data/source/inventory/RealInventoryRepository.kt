/*
 * Serves the class picker's entries from the local store and pulls from the server when a caller
 * forces it or when a lookup finds nothing. Every pull takes the same mutex, whether through sync
 * or through the application-type path in getInventories. Each read falls back to at most one
 * pull, so an entry the server also lacks ends in an empty list or a 404 RemoteFacadeException.
 */
package com.renvirix.data.source.inventory

import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.model.inventory.UserRolesForSchool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Reads the entries from the local store (the DEFAULT role's store, table Common) and pulls them
 * (at most 300, by name) when asked or when the store has none.
 */
class RealInventoryRepository(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : InventoryRepository {

    /** One pull at a time. */
    private val mutex = Mutex()

    /**
     * A kotlinx Mutex is not reentrant, so calling sync from code that already holds mutex would
     * suspend forever. The lock covers both the delete and the pull, so no other pull can run
     * between them.
     */
    private suspend fun sync(cleanUp: Boolean = false) = mutex.withLock {
        withContext(Dispatchers.IO) {
            if (cleanUp) {
                persistenceFacade.deleteInventories()
            }
            remoteFacade.syncInventories()
        }
    }

    private suspend fun local(id: String): Inventory? = withContext(Dispatchers.IO) {
        try {
            persistenceFacade.getInventory(id)
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun getInventory(id: String, refresh: Boolean): Inventory {
        if (refresh) {
            sync()
        }
        local(id)?.let { return it }
        // With refresh the pull has just run, so a miss ends in a 404 without a second pull.
        if (!refresh) {
            // Not stored yet: pull once and look again.
            sync()
            local(id)?.let { return it }
        }
        throw RemoteFacadeException(404, "")
    }

    override suspend fun getInventoryBySchoolId(schoolId: String, force: Boolean): List<Inventory> {
        if (force) {
            sync()
        }
        val items = withContext(Dispatchers.IO) { persistenceFacade.getInventoryBySchoolId(schoolId) }
        // A forced pull returns what is stored even when that is empty. Otherwise an empty result
        // triggers exactly one pull and a reread.
        if (items.isNotEmpty() || force) {
            return items
        }
        sync()
        return withContext(Dispatchers.IO) { persistenceFacade.getInventoryBySchoolId(schoolId) }
    }

    override suspend fun getInventories(
        withSync: Boolean,
        withCleanUp: Boolean,
        appType: String
    ): List<Inventory> {
        if (withSync) {
            mutex.withLock {
                withContext(Dispatchers.IO) {
                    // withCleanUp acts only together with withSync; the fallback pull further down
                    // never deletes.
                    if (withCleanUp) {
                        persistenceFacade.deleteInventories()
                    }
                    remoteFacade.syncInventoriesByApplicationType(appType)
                }
            }
        }
        val items = withContext(Dispatchers.IO) { persistenceFacade.syncInventoriesByApplicationType(appType) }
        if (items.isNotEmpty() || withSync) {
            // Sorting is by lowercased name with null names first. For example, "b", "A" and null
            // come out as null, "A", "b".
            return items.sortedBy { it.name?.lowercase() }
        }
        mutex.withLock {
            withContext(Dispatchers.IO) { remoteFacade.syncInventoriesByApplicationType(appType) }
        }
        return withContext(Dispatchers.IO) { persistenceFacade.syncInventoriesByApplicationType(appType) }
            .sortedBy { it.name?.lowercase() }
    }

    override suspend fun getInventorySchoolItem(schoolId: String): Inventory {
        val items = withContext(Dispatchers.IO) { persistenceFacade.getInventorySchoolItem(schoolId) }
        items.firstOrNull()?.let { return it }
        sync()
        return withContext(Dispatchers.IO) { persistenceFacade.getInventorySchoolItem(schoolId) }.firstOrNull()
            ?: throw RemoteFacadeException(404, "")
    }

    override suspend fun getRolesBySchoolId(schoolId: String, withSync: Boolean): UserRolesForSchool {
        val items = getInventoryBySchoolId(schoolId, withSync)
        // isSchoolHolder reads only the school's own entry, the one whose id equals schoolId, and
        // is false when there is no such entry. The other roles look at every entry.
        val schoolItem = items.firstOrNull { it.id == schoolId }
        return UserRolesForSchool(
            isAdmin = items.any { it.isFoxAdmin },
            isTeacher = items.any { it.itemType == InventoryItemType.CLASS.value },
            isParent = items.any { it.itemType == InventoryItemType.PUPIL.value },
            isSchoolHolder = !schoolItem?.schoolHolder.isNullOrEmpty()
        )
    }
}

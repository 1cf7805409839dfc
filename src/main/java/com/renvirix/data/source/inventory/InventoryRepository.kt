package com.renvirix.data.source.inventory

import com.renvirix.data.entities.Inventory
import com.renvirix.data.model.inventory.UserRolesForSchool

/**
 * The class picker's entries ("inventory"): the user's classes, children, schools and holder
 * organizations, kept in the local store (table Common) and pulled from the server on request or
 * when the store has none.
 */
interface InventoryRepository {

    /** The entry with this id; refresh pulls the entries first. Throws 404 when there is none. */
    suspend fun getInventory(id: String, refresh: Boolean = false): Inventory

    /** Every entry of the school (its school entry, classes and children). */
    suspend fun getInventoryBySchoolId(schoolId: String, force: Boolean = false): List<Inventory>

    /**
     * The entries of one application type, by name. withSync pulls them first; withCleanUp then
     * drops the stored entries before the pull, so entries removed on the server disappear.
     */
    suspend fun getInventories(
        withSync: Boolean = false,
        withCleanUp: Boolean = false,
        appType: String
    ): List<Inventory>

    /** The school's own entry (its id is the school id). Throws 404 when there is none. */
    suspend fun getInventorySchoolItem(schoolId: String): Inventory

    /** The roles the user holds in the school, from the school's entries. */
    suspend fun getRolesBySchoolId(schoolId: String, withSync: Boolean = false): UserRolesForSchool
}

package com.renvirix.domain.model

import com.renvirix.data.entities.Inventory

/**
 * The picker entries of one school: its header entry (school or holder organisation), if any,
 * and all entries in the order they were added.
 */
class InventoryGroup {
    var schoolInventory: Inventory? = null

    private val inventories = mutableListOf<Inventory>()

    val inventoryList: List<Inventory>
        get() = inventories

    /** The school of the group, taken from its header or else from its first entry. */
    val schoolId: String?
        get() = schoolInventory?.schoolId ?: inventories.firstOrNull()?.schoolId

    fun addInventory(inventory: Inventory) {
        inventories.add(inventory)
    }
}

fun List<InventoryGroup>.getGroupFromListBySchoolId(schoolId: String?): InventoryGroup? =
    firstOrNull { it.schoolId == schoolId }

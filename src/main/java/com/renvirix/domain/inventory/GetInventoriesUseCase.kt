/*
 * Builds the flat list of inventory items shown to the user. It loads inventories, drops the
 * holder organization named Holder for basic subscriptions, groups entries by school id, and sorts
 * the groups by the name of their school entry. Groups whose first entry is a holder organization
 * or holder class come first, except basic ones, which are dropped. All other groups follow.
 * getOrderedList turns each group into items.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType.CLASS
import com.renvirix.data.entities.InventoryItemType.HOLDER_ORGANIZATION
import com.renvirix.data.entities.InventoryItemType.PUPIL
import com.renvirix.data.entities.InventoryItemType.SCHOOL
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.InventoryGroup
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getGroupFromListBySchoolId
import com.renvirix.domain.model.toClassItem
import com.renvirix.domain.model.toPupilItem
import com.renvirix.domain.model.toSchoolHolder
import com.renvirix.domain.model.toSchoolItem
import com.renvirix.presentation.model.inventory.InventoryItem

/**
 * Usecase for getting the list of inventories
 */
class GetInventoriesUseCase(
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<List<InventoryItem>, GetInventoriesUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<InventoryItem>> {
        var inventories = inventoryRepository.getInventories(
            params.withSync,
            params.withCleanUp,
            "KidsFox"
        )
        if (params.isBasicSubscription) {
            // An entry is dropped only if it is both a holder organization and named Holder. Other
            // holder organizations stay.
            inventories = inventories.filter { it.itemType != HOLDER_ORGANIZATION.value || it.name != "Holder" }
        }
        val filteredInventories = inventories.filter { inventory ->
            inventories.any { it.schoolId == inventory.schoolId }
        }
        val inventoryGroupList = mutableListOf<InventoryGroup>()
        for (inventory in filteredInventories) {
            val schoolId = inventory.schoolId
            // Reuses the group that already has this school id, or creates and registers a new
            // one, so entries with the same id land in one group in load order.
            val inventoryGroupTemp = inventoryGroupList.getGroupFromListBySchoolId(schoolId)
                ?: InventoryGroup().also {
                    inventoryGroupList.add(it)
                }
            if (inventory.itemType == SCHOOL.value) {
                inventoryGroupTemp.schoolInventory = inventory
            }
            // A holder organization entry also becomes the group's school entry. If a group has
            // both kinds, the later one in load order wins.
            if (inventory.itemType == HOLDER_ORGANIZATION.value) {
                inventoryGroupTemp.schoolInventory = inventory
            }
            inventoryGroupTemp.addInventory(inventory)
        }
        // compareValues puts groups with no school entry, or with a null name, first.
        inventoryGroupList.sortWith { first, second ->
            compareValues(first.schoolInventory?.name, second.schoolInventory?.name)
        }

        val listUsualSchools: MutableList<InventoryGroup> = mutableListOf()
        val listHolders: MutableList<InventoryGroup> = mutableListOf()

        for (group in inventoryGroupList) {
            // Only the group's first entry decides its kind. Index 0 exists because a group is
            // created only when an entry is added to it.
            if (group.inventoryList[0].isHolderOrganization || group.inventoryList[0].isHolderClass) {
                // Basic holder groups go into neither list.
                if (!group.inventoryList[0].isBasic) {
                    listHolders.add(group)
                }
            } else {
                listUsualSchools.add(group)
            }
        }

        val resultHolders = getOrderedList(listHolders)

        val resultUsual = getOrderedList(listUsualSchools)


        return Result.Success.Value(resultHolders + resultUsual)
    }

    private fun getOrderedList(items: List<InventoryGroup>): MutableList<InventoryItem> {
        val resultHolders = mutableListOf<InventoryItem>()

        items.forEach { group ->
            val list = if (group.inventoryList.size < 2) {
                mutableListOf<InventoryItem>().apply {
                    group.inventoryList[0].apply {
                        if (isHolderOrganization) {
                            add(this.toSchoolHolder())
                        } else {
                            add(this.toSchoolItem())
                            add(
                                InventoryItem.EmptyState(
                                    id = "placeHolder${group.schoolId}",
                                    schoolColor = group.schoolInventory?.colorCode.orEmpty(),
                                    localSchoolId = group.schoolId.orEmpty(),
                                )
                            )
                        }
                    }
                }
            } else {
                // Larger groups are sorted by name and mapped by item type, and mapNotNull drops
                // entries of any other type.
                group.inventoryList.sortedWith { first: Inventory, second: Inventory ->
                    compareValues(first.name, second.name)
                }.mapNotNull { inventory ->
                    when (inventory.itemType) {
                        SCHOOL.value -> inventory.toSchoolItem()
                        CLASS.value -> inventory.toClassItem()
                        PUPIL.value -> inventory.toPupilItem()
                        HOLDER_ORGANIZATION.value -> inventory.toSchoolHolder()
                        else -> null
                    }
                }

            }
           resultHolders.addAll(list)
        }
        return resultHolders
    }

    data class Params(
        val withSync: Boolean = false,
        val withCleanUp: Boolean = true,
        val isBasicSubscription: Boolean = false,
    )
}

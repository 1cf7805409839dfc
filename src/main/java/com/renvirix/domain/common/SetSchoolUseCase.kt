/*
 * Switches settings to a school by picking one of its inventories, deriving the role, class, pupil
 * and inventory ids from that inventory, and storing the school id from the params. A class
 * inventory sets the role to TEACHER with no pupil, while a pupil inventory sets it to PARENT and
 * uses the inventory id as the pupil id.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetSchoolUseCase(
    private val settingsRepository: SettingsRepository,
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<Unit?, SetSchoolUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit?> {
        val inventories = inventoryRepository.getInventoryBySchoolId(params.schoolId)
        
        // Prefer a class inventory, fall back to a pupil inventory
        val inventory = inventories.asSequence()
            .filter { it.itemType == InventoryItemType.CLASS.value || it.itemType == InventoryItemType.PUPIL.value }
            .filter { !it.completed || it.isParent }
            .let {
                it.firstOrNull { it.itemType == InventoryItemType.CLASS.value }
                    ?: it.first { it.itemType == InventoryItemType.PUPIL.value }
            }
        
        val currentPupilId: String?
        val activeRole = if (inventory.itemType == InventoryItemType.PUPIL.value) {
            currentPupilId = inventory.id
            RoleType.PARENT
        } else {
            currentPupilId = null
            RoleType.TEACHER
        }

        settingsRepository.setActiveRole(activeRole)
        settingsRepository.setCurrentClassId(inventory.schoolClassId)
        settingsRepository.setCurrentPupilId(currentPupilId)
        settingsRepository.setCurrentInventoryId(inventory.id)
        settingsRepository.setCurrentSchoolId(params.schoolId)

        return Result.Success.Empty
    }

    class Params(
        val schoolId: String
    )
}

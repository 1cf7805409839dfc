package com.renvirix.domain.conversations

import com.renvirix.data.entities.Inventory
import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The class picker entry to move to when the current entry is a team class (which has no
 * conversations of its own): the first active, regular class of the same school by name, or null
 * when the school has none.
 */
class GetNextClassAfterTeamClass(
    private val inventoryRepository: InventoryRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Inventory?, GetNextClassAfterTeamClass.Params>() {

    override suspend fun run(params: Params): Result<Inventory?> {
        val schoolId = params.schoolId ?: settingsRepository.getCurrentSchoolId().first()
        val currentId = settingsRepository.getCurrentInventoryId().first()
        val next = inventoryRepository.getInventoryBySchoolId(schoolId)
            .filter {
                InventoryItemType.get(it.itemType) == InventoryItemType.CLASS &&
                    it.isActive && !it.isTeamClass && it.id != currentId
            }
            .minByOrNull { it.name.orEmpty().lowercase() }
        return Result.Success.Value(next)
    }

    data class Params(val schoolId: String? = null)
}

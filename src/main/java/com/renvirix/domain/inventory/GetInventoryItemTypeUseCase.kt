/*
 * Fetches the school-level inventory record for the given school id. It converts that record's raw
 * itemType value into an InventoryItemType through InventoryItemType.get and returns it wrapped as
 * a success value.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.entities.InventoryItemType
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Usecase for getting the item type of a school's inventory
 */
class GetInventoryItemTypeUseCase(
    private val inventoryRepository: InventoryRepository,
) : BaseUseCase<InventoryItemType, GetInventoryItemTypeUseCase.Params>() {

    override suspend fun run(params: Params): Result<InventoryItemType> {
        return Result.Success.Value(
            InventoryItemType.get(
                inventoryRepository.getInventorySchoolItem(
                    params.schoolId
                ).itemType
            )
        )
    }

    data class Params(val schoolId: String)
}

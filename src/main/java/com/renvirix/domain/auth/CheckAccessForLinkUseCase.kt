/*
 * Reports whether the inventory a link points to can be loaded, and returns false instead of
 * failing when the id is missing or the load throws.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.schoolclass.SchoolClassRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success.Value

class CheckAccessForLinkUseCase(
    val schoolClassRepository: SchoolClassRepository,
    val pupilsRepository: PupilsRepository,
    val inventoryRepository: InventoryRepository
) : BaseUseCase<Boolean, CheckAccessForLinkUseCase.Params>() {
    data class Params(val inventoryId: String?)

    override suspend fun run(params: Params): Result<Boolean> {
        /**
         * A null id returns false at once, without calling any repository.
         */
        val inventoryId = params.inventoryId ?: return Value(false)
        try {
            // Access is granted if the inventory can be loaded
            inventoryRepository.getInventory(inventoryId, refresh = false)
        } catch (e: Exception) {
            // Every exception from the load becomes false, not only access errors.
            return Value(false)
        }

        return Value(true)
    }
}

/*
 * Checks access to a class or child by loading its inventory with a refresh, and answers true when
 * the load succeeds and false when it throws.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success.Value

class HasAccessToClassUseCase(
        private val inventoryRepository: InventoryRepository
) : BaseUseCase<Boolean, HasAccessToClassUseCase.Params>() {
    class Params(val classId: String?,val childId: String?)

    override suspend fun run(params: Params): Result<Boolean> {
        /**
         * A non-blank child id wins over the class id, so childId "" with classId "c1" loads "c1".
         */
        val childId = if (params.childId.isNullOrBlank()) {
            params.classId
        } else {
            params.childId
        }
        return try {
            // This asks for a refresh, unlike the link check, which passes false; when both ids
            // are null, an empty string is sent.
            inventoryRepository.getInventory(childId?:"", refresh = true)
            Value(true)
        } catch (e: Exception) {
            Value(false)
        }
    }
}

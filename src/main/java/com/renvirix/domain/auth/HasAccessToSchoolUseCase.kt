/*
 * Reports, as a Boolean, whether the given school's inventory can be fetched, treating that as
 * access to the school.
 */
package com.renvirix.domain.auth

import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class HasAccessToSchoolUseCase(
    private val inventoryRepository: InventoryRepository
) : BaseUseCase<Boolean, HasAccessToSchoolUseCase.Params>() {

    class Params(val schoolId: String?)

    override suspend fun run(params: Params): Result<Boolean> {
        // Access is granted when the school's inventory can be loaded.
        var isSuccess = true
        try {
            // A null school id is sent as an empty string, and the returned inventory is
            // discarded.
            inventoryRepository.getInventoryBySchoolId(params.schoolId ?: "", true)
        } catch (e: Exception) {
            // Any exception means no access, yet the result is still returned as a success.
            isSuccess = false
        }
        return Result.Success.Value(isSuccess)
    }
}

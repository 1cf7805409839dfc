/*
 * Deletes one drive item by id through the repository.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class DeleteFoxDriveItemUseCase(private val repository: FoxDriveRepository) : BaseUseCase<Any?, DeleteFoxDriveItemUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        repository.deleteItem(params.id)
        // The deletion call's result is not inspected, so success carries no value.
        return Result.Success.Empty
    }

    data class Params(val id: String)
}

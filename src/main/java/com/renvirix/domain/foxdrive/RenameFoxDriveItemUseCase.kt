/*
 * Renames one item under a given parent folder through the repository.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class RenameFoxDriveItemUseCase(
    private val repository: FoxDriveRepository
) : BaseUseCase<Unit, RenameFoxDriveItemUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // The repository result is not inspected, so only a thrown exception keeps the success
        // below from being returned.
        repository.renameItem(params.parentId, params.itemId, params.newName)
        return Result.Success.Empty
    }

    data class Params(
        val parentId: String,
        val itemId: String,
        val newName: String
    )
}

/*
 * Moves one file from a source folder into a destination folder through the repository, and
 * reports an empty success once that call returns.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class MoveItemToFolderUseCase(
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<Unit, MoveItemToFolderUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // Argument order matters: source folder, then file, then destination folder.
        foxDriveRepository.moveItemToFolder(params.sourceFolderId, params.fileId, params.destinationFolderId)
        return Result.Success.Empty
    }

    data class Params(
        val sourceFolderId: String,
        val fileId: String,
        val destinationFolderId: String
    )
}

/*
 * Passes a link, an optional target folder id, the current class id and a new name to the
 * repository's import-with-rename call, then returns an empty success with no value.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ImportFolderRenameUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, ImportFolderRenameUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val classId = settingsRepository.getCurrentClassId().first()
        foxDriveRepository.importFolderRename(params.link, params.folderId, classId, params.renameTo)
        return Result.Success.Empty
    }

    /**
     * A null folderId goes to the repository unchanged.
     */
    data class Params(val link: String, val folderId: String?, val renameTo: String)
}

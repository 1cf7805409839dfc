/*
 * Reads the first emitted class id, then forwards the link, the optional folder id and that class
 * id to the repository's folder import, and reports an empty success.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class ImportFolderUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, ImportFolderUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val classId = settingsRepository.getCurrentClassId().first()
        // Any exception thrown by this call propagates out of run, because no error Result is
        // built here.
        foxDriveRepository.importFolder(params.link, params.folderId, classId)
        return Result.Success.Empty
    }

    data class Params(val link: String, val folderId: String?)
}

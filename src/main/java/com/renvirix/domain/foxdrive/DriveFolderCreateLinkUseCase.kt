/*
 * Creates a share link for a drive folder. It reads the current class and pupil ids from settings,
 * looks up the folder, and then asks the repository for a link built from the folder's own ids and
 * parent.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class DriveFolderCreateLinkUseCase(
        private val foxDriveRepository: FoxDriveRepository,
        private val settingsRepository: SettingsRepository
) : BaseUseCase<FoxDriveShareLink, DriveFolderCreateLinkUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveShareLink> {
        val folderId = params.itemId
        val classId = settingsRepository.getCurrentClassId().first()
        val pupilId = settingsRepository.getCurrentPupilId().first()
        // An empty pupil id is sent as null. A missing folder ends with an ApiError that has no
        // cause.
        val folder = foxDriveRepository.getItem(classId, folderId, if (pupilId == "") null else pupilId, true)
                ?: return Result.Failure.ApiError(null)
        val shareLink = foxDriveRepository.createShareLink(folder.id,folder.parentItemId,folder.pupilId,classId,params.isImportAllowed)
                ?: return Result.Success.Empty
        return Result.Success.Value(shareLink)
    }

    data class Params(val itemId: String, val isImportAllowed: Boolean)
}

/*
 * Removes a share link from a drive folder. The current class and pupil ids come from settings,
 * the folder is looked up, and the link key is deleted against that folder's ids and parent.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class DriveFolderDeleteLinkUseCase(
        private val foxDriveRepository: FoxDriveRepository,
        private val settingsRepository: SettingsRepository
) : BaseUseCase<Any?, DriveFolderDeleteLinkUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        val folderId = params.itemId
        val classId = settingsRepository.getCurrentClassId().first()
        val pupilId = settingsRepository.getCurrentPupilId().first()
        val folder = foxDriveRepository.getItem(classId, folderId, if (pupilId == "") null else pupilId, true)
        val shareLinkKey = params.linkKey
        // A missing folder gives an ApiError before any deletion is attempted. Otherwise the
        // deletion's result is ignored and success is empty.
        return if (folder == null) Result.Failure.ApiError(null)
        else {
            foxDriveRepository.deleteShareLink(shareLinkKey,folder.id, folder.parentItemId,  folder.pupilId, classId)
            Result.Success.Empty
        }
    }

    data class Params(val itemId: String,  val linkKey: String)
}

package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Sends a download-all request for a folder of the current class.
 *
 * Parents send the request together with the current pupil id; every other role sends the teacher request.
 */
class RequestDownloadAllUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<Unit, RequestDownloadAllUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        val folderId = params.folderId
        // first() suspends until each settings flow emits, takes that one value, and ignores later
        // changes.
        val classId = settingsRepository.getCurrentClassId().first()
        val activeRole = settingsRepository.getActiveRole().first()

        // Only PARENT reads the pupil id. Every other role, including any added later, takes the
        // teacher branch.
        if (activeRole == RoleType.PARENT) {
            val pupilId = settingsRepository.getCurrentPupilId().first()
            foxDriveRepository.sendDownloadAllParentRequest(folderId, classId, pupilId)
        } else {
            foxDriveRepository.sendDownloadAllTeacherRequest(folderId, classId)
        }
        return Result.Success.Empty
    }

    data class Params(val folderId: String)
}

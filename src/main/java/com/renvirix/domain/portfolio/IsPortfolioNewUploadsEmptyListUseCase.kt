/*
 * Reports whether the pupil's "All Uploads" portfolio folder holds no items. It takes the class
 * and pupil ids from settings and queries the drive repository twice, first to find the folder and
 * then to list its children.
 */
package com.renvirix.domain.portfolio

import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class IsPortfolioNewUploadsEmptyListUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<Boolean, IsPortfolioNewUploadsEmptyListUseCase.Params>() {

    data class Params(val withSync: Boolean, val parentItemId: String)

    override suspend fun run(params: Params): Result<Boolean> {
        val parentItemId = params.parentItemId
        /**
         * withSync is forwarded as force to both getItems calls, so a sync covers both the folder
         * lookup and its listing.
         */
        val withSync = params.withSync
        val classId = settingsRepository.getCurrentClassId().first()
        /**
         * first is used here, unlike the nullable pupil lookup elsewhere, so an empty pupil flow
         * throws rather than giving null.
         */
        val pupilId = settingsRepository.getCurrentPupilId().first()
        /**
         * Two lookups: find the "/Portfolios/All Uploads" folder among the pupil's items, then
         * list its children by passing the folder's id as parentItemId.
         */
        return foxDriveRepository.getItems(
            classId,
            parentItemId = parentItemId,
            pupilId = pupilId,
            force = withSync
        ).firstOrNull { it.fullPath == "/Portfolios/All Uploads" }?.let { it ->
            val uploadItems =
                foxDriveRepository.getItems(
                    classId,
                    parentItemId = it.id,
                    pupilId = pupilId,
                    force = withSync
                )
            // True means the folder exists but is empty; if no item under parentItemId has that
            // path, the Elvis branch returns an ApiError instead of a Boolean.
            Result.Success.Value(uploadItems.isEmpty())
        } ?: Result.Failure.ApiError("There is no such file")
    }
}

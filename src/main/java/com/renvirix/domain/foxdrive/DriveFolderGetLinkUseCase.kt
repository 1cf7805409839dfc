/*
 * Looks up the share link of a drive folder for the currently selected class and pupil. The run
 * method reads the current class id and pupil id from settings, finds the item through the
 * repository, then asks the repository for that item's share link using the item's own id.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Use case for getting the drive folder's link.
 */
class DriveFolderGetLinkUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<FoxDriveShareLink, DriveFolderGetLinkUseCase.Params>() {

    /**
     * Defines the parameters as drive folder item id.
     */
    data class Params(val itemId: String)

    override suspend fun run(params: Params): Result<FoxDriveShareLink> =
        with(params.itemId) {
            val classId = settingsRepository.getCurrentClassId().first()
            /**
             * An empty stored pupil id is passed on to the lookup as null rather than as an empty
             * string.
             */
            val pupilId = settingsRepository.getCurrentPupilId().first().ifEmpty { null }
            /**
             * A missing item is reported as an API error with no detail, while a found item whose
             * share link comes back null yields Success.Empty rather than a failure.
             */
            when (val item = foxDriveRepository.getItem(classId, this, pupilId, true)) {
                null -> Result.Failure.ApiError(null)
                else -> foxDriveRepository.getShareLink(item.id, classId)
                    ?.let { Result.Success.Value(it) } ?: Result.Success.Empty
            }
        }
}

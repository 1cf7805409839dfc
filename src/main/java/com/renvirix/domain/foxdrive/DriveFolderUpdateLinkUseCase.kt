/*
 * Updates the share link of a drive folder for the currently selected class. The run method reads
 * the class and pupil ids from settings and looks up the item. It then sends the new link key and
 * import flag to the repository, along with ids taken from the item it found.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveShareLink
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Use case for setting the drive folder's link.
 */
class DriveFolderUpdateLinkUseCase(
    private val foxDriveRepository: FoxDriveRepository,
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<FoxDriveShareLink, DriveFolderUpdateLinkUseCase.Params>() {

    /**
     * Defines the parameters for setting the link.
     */
    data class Params(
        val itemId: String,
        val linkKey: String,
        val isImportAllowed: Boolean
    )

    override suspend fun run(params: Params): Result<FoxDriveShareLink> =
        with(params.itemId) {
            val classId = settingsRepository.getCurrentClassId().first()
            /**
             * An empty stored pupil id becomes null for the lookup.
             */
            val pupilId = settingsRepository.getCurrentPupilId().first().ifEmpty { null }
            /**
             * The lookup uses the pupil id from settings, but the update sends item.pupilId and
             * item.parentItemId, so those values come from the repository's record rather than
             * from settings.
             */
            when (val item = foxDriveRepository.getItem(classId, this, pupilId, true)) {
                // No item gives an API error without detail, and a null result from
                // updateShareLink gives Success.Empty.
                null -> Result.Failure.ApiError(null)
                else -> foxDriveRepository.updateShareLink(
                    linkKey = params.linkKey,
                    itemId = item.id,
                    parentItemId = item.parentItemId,
                    pupilId = item.pupilId,
                    schoolClassId = classId,
                    isImportAllowed = params.isImportAllowed
                )?.let { Result.Success.Value(it) } ?: Result.Success.Empty
            }
        }

}

/*
 * Creates a link in a FoxDrive folder and returns it as a presentation item. The active role and
 * pupil id are each read once from settings. The pupil id goes along with the create request, and
 * the parent flag decides how the returned item is mapped.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import com.renvirix.presentation.model.foxdrive.toFoxDriveItem
import kotlinx.coroutines.flow.first

class CreateFoxDriveLinkUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, CreateFoxDriveLinkUseCase.Params>() {
    override suspend fun run(params: Params): Result<FoxDriveItem> {
        // Any role other than PARENT maps as false, so it takes the non-parent path in
        // toFoxDriveItem.
        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT
        // The pupil id is passed for every role, not only for parents.
        val pupilId = settingsRepository.getCurrentPupilId().first()
        val item = foxDriveRepository.createLink(
            params.folderId,
            params.name,
            params.url,
            params.description,
            pupilId
        )
        return Result.Success.Value(item.toFoxDriveItem(isParent))
    }

    /**
     * Arguments are passed to createLink in declaration order, followed by the pupil id from
     * settings.
     */
    data class Params(
        val folderId: String,
        val name: String,
        val url: String,
        val description: String
    )
}

/*
 * Sends an edited link's fields to the drive repository and turns the returned record into a
 * display item. Before that call it reads the active role and the current pupil id from settings,
 * one value each. The pupil id goes along with the edit, and the role decides how the item is
 * built.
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

class UpdateFoxDriveLinkUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, UpdateFoxDriveLinkUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveItem> {
        // first() takes one current value of the role flow, suspending until one is emitted. Later
        // role changes don't affect this call.
        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT
        val pupilId = settingsRepository.getCurrentPupilId().first()
        val items = foxDriveRepository.updateLink(
            params.id,
            params.folderId,
            params.name,
            params.url,
            params.description,
            pupilId
        )
        // The parent flag is passed to toFoxDriveItem, so the same record may be mapped
        // differently for a parent than for any other role.
        return Result.Success.Value(items.toFoxDriveItem(isParent))
    }

    data class Params(
        val id: String,
        val folderId: String,
        val name: String,
        val url: String,
        val description: String
    )
}

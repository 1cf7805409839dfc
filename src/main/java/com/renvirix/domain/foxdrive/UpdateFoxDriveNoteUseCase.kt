/*
 * Saves an edited note's name and content through the drive repository for the current pupil from
 * settings, and returns the updated record as a display item. Role and pupil id are each read
 * once, in turn, before the update.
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

class UpdateFoxDriveNoteUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, UpdateFoxDriveNoteUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveItem> {
        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT
        val pupilId = settingsRepository.getCurrentPupilId().first()
        // Unlike the link update, no URL or description is sent here; content carries the note
        // text.
        val items = foxRepository.updateNote(
            params.id,
            params.folderId,
            params.name,
            params.content,
            pupilId
        )
        // isParent was read before the update, so the mapping uses the role that was active when
        // run began.
        return Result.Success.Value(items.toFoxDriveItem(isParent))
    }

    data class Params(
        val id: String,
        val folderId: String,
        val name: String,
        val content: String
    )
}

/*
 * Creates a note with text content in a FoxDrive folder and returns it as a presentation item. The
 * role and pupil id are read once from settings. The pupil id is passed to createNote, and the
 * parent flag controls the mapping in toFoxDriveItem.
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

class CreateFoxDriveNoteUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository
) : BaseUseCase<FoxDriveItem, CreateFoxDriveNoteUseCase.Params>() {
    override suspend fun run(params: Params): Result<FoxDriveItem> {
        // The result is true only for PARENT, and every other role maps through the non-parent
        // path.
        val isParent = settingsRepository.getActiveRole().first() == RoleType.PARENT
        val pupilId = settingsRepository.getCurrentPupilId().first()
        // The pupil id is passed whatever the role, so a non-parent request may carry a blank id.
        val item = foxDriveRepository.createNote(params.folderId, params.name, params.content, pupilId)
        return Result.Success.Value(item.toFoxDriveItem(isParent))
    }

    data class Params(
        val folderId: String,
        val name: String,
        val content: String
    )
}

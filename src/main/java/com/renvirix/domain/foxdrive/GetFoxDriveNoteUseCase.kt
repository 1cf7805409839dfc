/*
 * Loads one drive note for an item: it reads the currently selected class id, asks the drive
 * repository for the note by item id, parent id, class id and size, and wraps the note in a
 * success result.
 */
package com.renvirix.domain.foxdrive

import com.renvirix.data.model.foxdrive.FoxDriveNote
import com.renvirix.data.source.foxdrive.FoxDriveRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.foxdrive.FoxDriveItem
import kotlinx.coroutines.flow.first

class GetFoxDriveNoteUseCase(
    private val settingsRepository: SettingsRepository,
    private val foxDriveRepository: FoxDriveRepository,
) : BaseUseCase<FoxDriveNote, GetFoxDriveNoteUseCase.Params>() {

    override suspend fun run(params: Params): Result<FoxDriveNote> {
        // Takes whatever the class-id flow emits first, with no wait for a non-empty id, so an
        // empty id is passed to the repository unchanged.
        val classId = settingsRepository.getCurrentClassId().first()
        val note = foxDriveRepository.getNote(
            params.item.id,
            params.item.parentItemId,
            classId,
            params.item.size,
        ) ?: throw IllegalArgumentException()
        return Result.Success.Value(note)
    }

    data class Params(val item: FoxDriveItem)
}

/*
 * Saves a pupils list and returns the saved entity's id, either updating the entity held by an
 * existing PupilsList or creating a fresh one. The current class id is read once from settings and
 * stamped on the entity before the save.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.checklist.PupilsList
import kotlinx.coroutines.flow.first

class SavePupilsListUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<String, SavePupilsListUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        val schoolClassId = settingsRepository.getCurrentClassId().first()

        // A null pupilsList means a new list is created. Otherwise the entity taken from it is
        // changed in place, and fields not set below keep their earlier values.
        val pupilsLists =
            params.pupilsList?.pupilsLists ?: PupilsLists()

        pupilsLists.apply {
            active = true
            this.schoolClassId = schoolClassId
            name = params.listName
            shareMode = params.shareMode
        }

        // The returned id comes from the entity the repository gives back, not from the one passed
        // in.
        val savedPupilsLists = pupilsRepository.savePupilsList(pupilsLists)

        return Result.Success.Value(savedPupilsLists.id)
    }

    data class Params(
        val pupilsList: PupilsList?,
        val listName: String,
        val shareMode: PupilsLists.ShareMode
    )
}

/*
 * Resets one pupils list through the repository and returns it wrapped with the current user's
 * access flags. The user is read once from the settings flow before the reset call. The creator
 * and share mode on the list returned by the reset decide the flags.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.checklist.PupilsList
import kotlinx.coroutines.flow.first

class ResetPupilsListsUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<PupilsList, ResetPupilsListsUseCase.Params>() {

    override suspend fun run(params: Params): Result<PupilsList> {
        val user = settingsRepository.getUser().first()
        val pupilsList = pupilsRepository.resetPupilsLists(params.pupilsListId)
        val isOwner = pupilsList.createdBy == user.id
        // Only non-owners are read-only: an owner keeps write access even when the share mode is
        // READ_ONLY.
        val isReadOnlyForUser =
            !isOwner && pupilsList.shareMode == PupilsLists.ShareMode.READ_ONLY

        return Result.Success.Value(PupilsList(pupilsList, isOwner, isReadOnlyForUser))
    }

    data class Params(val pupilsListId: String)
}

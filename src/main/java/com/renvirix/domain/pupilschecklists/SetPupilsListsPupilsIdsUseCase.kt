/*
 * Replaces the pupils assigned to a pupils list through the repository, then wraps the updated
 * list with flags derived from the current user: whether that user created it, and whether it is
 * read-only for them. The user is read once from the settings flow before the repository write.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.checklist.PupilsList
import kotlinx.coroutines.flow.first

class SetPupilsListsPupilsIdsUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<PupilsList, SetPupilsListsPupilsIdsUseCase.Params>() {

    override suspend fun run(params: Params): Result<PupilsList> {
        val user = settingsRepository.user.first()
        val pupilsListUpdated = pupilsRepository.setPupilsListsPupilsIds(params.pupilsListId, params.pupilsIds)
        // The read-only flag is true only when someone else created the list and its share mode is
        // READ_ONLY, so the creator is never limited to reading.
        return Result.Success.Value(
            PupilsList(
                item = pupilsListUpdated,
                isAuthorOrPrincipal = pupilsListUpdated.createdBy == user.id,
                isChecklistOnlyForRead = !(pupilsListUpdated.createdBy == user.id)
                        && pupilsListUpdated.shareMode == PupilsLists.ShareMode.READ_ONLY,
            )
        )
    }

    data class Params(
        val pupilsListId: String,
        val pupilsIds: List<String>
    )
}

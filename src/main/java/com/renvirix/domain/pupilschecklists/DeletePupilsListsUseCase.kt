package com.renvirix.domain.pupilschecklists

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * Deletes a checklist of the current class; answers with the class id, which the screen then
 * returns to.
 */
class DeletePupilsListsUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<String, DeletePupilsListsUseCase.Params>() {

    override suspend fun run(params: Params): Result<String> {
        require(params.pupilsListId.isNotEmpty()) { "No checklist to delete" }
        pupilsRepository.deletePupilsList(params.pupilsListId)
        return Result.Success.Value(settingsRepository.getCurrentClassId().first())
    }

    data class Params(val pupilsListId: String)
}

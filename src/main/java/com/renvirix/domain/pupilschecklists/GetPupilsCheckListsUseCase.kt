package com.renvirix.domain.pupilschecklists

import com.renvirix.data.entities.PupilsLists
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The checklists of the current class, newest changed first; pulled from the server first when
 * [Params.withSync] is set.
 */
class GetPupilsCheckListsUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<List<PupilsLists>, GetPupilsCheckListsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<PupilsLists>> {
        val classId = settingsRepository.getCurrentClassId().first()
        return Result.Success.Value(pupilsRepository.getPupilsLists(classId, params.withSync))
    }

    data class Params(val withSync: Boolean = false)
}

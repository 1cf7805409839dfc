package com.renvirix.domain.pupil

import com.renvirix.data.entities.PupilsParents
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The parents linked to a pupil of the current class (active links only), pulled from the server
 * first when [Params.withSync] is set.
 */
class GetPupilParentsUseCase(
    private val pupilsRepository: PupilsRepository,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<List<PupilsParents>, GetPupilParentsUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<PupilsParents>> {
        val classId = params.classId ?: settingsRepository.getCurrentClassId().first()
        return Result.Success.Value(
            pupilsRepository.getPupilParents(classId, params.pupilId, params.withSync)
        )
    }

    data class Params(
        val pupilId: String,
        val withSync: Boolean = false,
        val classId: String? = null
    )
}

package com.renvirix.domain.pupil

import com.renvirix.data.entities.Pupils
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The pupils of the current class: from the local store, pulled from the server first when
 * [Params.loadFromNetwork] is set (or when nothing is stored yet).
 */
class GetPupilsFromClassUseCase(
    private val settingsRepository: SettingsRepository,
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<List<Pupils>, GetPupilsFromClassUseCase.Params>() {

    override suspend fun run(params: Params): Result<List<Pupils>> {
        val classId = settingsRepository.getCurrentClassId().first()
        if (classId.isEmpty()) return Result.Success.Value(emptyList())
        return Result.Success.Value(pupilsRepository.getPupils(classId, params.loadFromNetwork))
    }

    data class Params(val loadFromNetwork: Boolean = false)
}

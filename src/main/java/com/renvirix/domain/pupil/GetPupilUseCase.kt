package com.renvirix.domain.pupil

import com.renvirix.data.entities.Pupils
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * One pupil by id, from the local store or, when it is not stored, from the server.
 */
class GetPupilUseCase(
    private val pupilsRepository: PupilsRepository,
) : BaseUseCase<Pupils, GetPupilUseCase.Params>() {

    override suspend fun run(params: Params): Result<Pupils> =
        Result.Success.Value(pupilsRepository.getPupil(params.pupilId))

    data class Params(val pupilId: String)
}

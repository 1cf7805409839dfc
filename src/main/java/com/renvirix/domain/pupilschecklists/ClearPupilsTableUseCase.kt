package com.renvirix.domain.pupilschecklists

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Drops the stored pupils that carry no master data, so that pupil lists read afterwards hold only
 * complete pupils.
 */
class ClearPupilsTableUseCase(
    private val pupilsRepository: PupilsRepository
) : BaseUseCase<Unit, ClearPupilsTableUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        pupilsRepository.clearPupilsTable()
        return Result.Success.Value(Unit)
    }

    class Params
}

/*
 * Clears the stored current class and pupil by writing empty strings to both settings, then
 * reports success with no value; Params carries nothing.
 */
package com.renvirix.domain.common

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class ResetCurrentClassAndPupilUseCase(
    private val repository: SettingsRepository
) : BaseUseCase<Unit?, ResetCurrentClassAndPupilUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit?> {
        repository.setCurrentClassId("")
        repository.setCurrentPupilId("")
        return Result.Success.Empty
    }

    class Params
}

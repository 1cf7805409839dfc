/*
 * Records through the settings repository that the new-app pop-up was shown, then returns the
 * empty success result.
 */
package com.renvirix.domain.main

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetNewAppPopUpShownUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, SetNewAppPopUpShownUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setNewAppPopUpShown()
        return Result.Success.Empty
    }

    /**
     * Params carries no data and only fills the base use case's parameter type.
     */
    class Params
}

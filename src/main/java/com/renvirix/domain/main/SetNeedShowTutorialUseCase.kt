package com.renvirix.domain.main

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Remembers whether the tutorial is to be shown at the next start.
 */
class SetNeedShowTutorialUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SetNeedShowTutorialUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setNeedShowTutorial(params.needShow)
        return Result.Success.Empty
    }

    data class Params(val needShow: Boolean)
}

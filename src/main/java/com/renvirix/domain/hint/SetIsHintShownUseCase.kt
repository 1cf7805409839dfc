/*
 * Records in the settings repository that the hint named in the params has been shown, then
 * returns an empty success result.
 */
package com.renvirix.domain.hint

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.settings.Hint

class SetIsHintShownUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SetIsHintShownUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setHintShown(params.hint)
        return Result.Success.Empty
    }

    class Params(
            val hint: Hint
    )
}

/*
 * Returns the stored flag that says whether the tutorial should be shown, always wrapped as a
 * success.
 */
package com.renvirix.domain.common

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class IsNeededShowTutorialUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Boolean, Any?>() {

    override suspend fun run(params: Any?): Result<Boolean> {
        return Result.Success.Value(settingsRepository.getNeedShowTutorial())
    }
}

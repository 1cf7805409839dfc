/*
 * Stores whether the messages banner should be shown by passing the Params flag straight to the
 * settings repository, then reports success with no value.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class UpdateMessageBannerVisibilityUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, UpdateMessageBannerVisibilityUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setNeedToShowMessagesBanner(params.needToShowBanner)
        return Result.Success.Empty
    }

    data class Params(val needToShowBanner: Boolean)
}

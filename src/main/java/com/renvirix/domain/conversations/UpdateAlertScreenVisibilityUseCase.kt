/*
 * Marks the conversation settings screen as not showing by writing false to the settings
 * repository, then reports an empty success; Params carries no input.
 */
package com.renvirix.domain.conversations

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class UpdateAlertScreenVisibilityUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, UpdateAlertScreenVisibilityUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setConversationSettingsScreenShowingStatus(false)
        return Result.Success.Empty
    }

    class Params
}

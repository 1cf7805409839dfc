package com.renvirix.domain.conversations

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits whether the conversations alert screen is still to be shown (true until the user closes
 * it, see UpdateAlertScreenVisibilityUseCase), and each change.
 */
class GetAlertScreenVisibilityUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<Boolean, GetAlertScreenVisibilityUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        settingsRepository.getConversationSettingsScreenShowingStatus()

    class Params
}

package com.renvirix.domain.conversations

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits whether conversations were switched on for the school when the server was last asked
 * (false while nothing is known), and each change.
 */
class GetConversationInfoUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Boolean, GetConversationInfoUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        settingsRepository.getConversationsStatus()
            .map { it.toBoolean() }
            .distinctUntilChanged()

    class Params
}

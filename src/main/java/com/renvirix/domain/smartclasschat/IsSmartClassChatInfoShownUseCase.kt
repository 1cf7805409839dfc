package com.renvirix.domain.smartclasschat

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits whether the explanation of smart class chats was already shown on this device, and each
 * change.
 */
class IsSmartClassChatInfoShownUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Boolean, IsSmartClassChatInfoShownUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> = settingsRepository.isSmartClassChatInfoShown()

    class Params
}

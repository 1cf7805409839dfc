package com.renvirix.domain.smartclasschat

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Remembers that the explanation of smart class chats was shown (or, with false, that it is to be
 * shown again).
 */
class SetSmartClassChatInfoShownUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SetSmartClassChatInfoShownUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setSmartClassChatInfoShown(params.shown)
        return Result.Success.Empty
    }

    data class Params(val shown: Boolean = true)
}

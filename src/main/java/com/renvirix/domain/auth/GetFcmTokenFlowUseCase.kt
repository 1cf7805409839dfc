package com.renvirix.domain.auth

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits the push token this device registered with ("" while it has none), and each change.
 */
class GetFcmTokenFlowUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<String, GetFcmTokenFlowUseCase.Params>() {

    override fun execute(params: Params): Flow<String> = settingsRepository.getFCMToken()

    class Params
}

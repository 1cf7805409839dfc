package com.renvirix.domain.hint

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import com.renvirix.settings.Hint
import kotlinx.coroutines.flow.Flow

/**
 * Emits whether the one-time hint has been shown already, and each change.
 */
class GetIsHintShownUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<Boolean, GetIsHintShownUseCase.Params>() {

    class Params(val hint: Hint)

    override fun execute(params: Params): Flow<Boolean> = settingsRepository.isHintShown(params.hint)
}

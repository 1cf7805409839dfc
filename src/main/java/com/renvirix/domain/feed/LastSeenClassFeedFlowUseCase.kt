package com.renvirix.domain.feed

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits the id of the newest feed item of the current class (or child) not seen yet ("" when
 * everything was seen), and each change.
 */
class LastSeenClassFeedFlowUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<String, LastSeenClassFeedFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<String> = settingsRepository.getLastSeenClassFeedId()
}

package com.renvirix.domain.feed

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits the id of the newest school-wide feed item not seen yet ("" when everything was seen),
 * and each change.
 */
class LastSeenGlobalFeedFlowUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<String, LastSeenGlobalFeedFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<String> = settingsRepository.getLastSeenGlobalFeedId()
}

package com.renvirix.domain.inventory

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits the id of the class or child picked in the class picker, and each later change. An empty
 * id means nothing is picked yet.
 */
class CurrentInventoryIdFlowUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<String, CurrentInventoryIdFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<String> =
        settingsRepository.getCurrentInventoryId().distinctUntilChanged()
}

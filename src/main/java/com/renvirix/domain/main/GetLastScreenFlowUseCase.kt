package com.renvirix.domain.main

import com.renvirix.data.entities.Tab
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Emits the main screen's last visited tab (and each change). Nothing stored yet gives the class
 * tab with its messages.
 */
class GetLastScreenFlowUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseFlowUseCase<Tab, GetLastScreenFlowUseCase.Params>() {

    class Params

    override fun execute(params: Params): Flow<Tab> =
        settingsRepository.getLastVisitedMainScreen()
            .map { Tab.fromString(it) }
            .distinctUntilChanged()
}

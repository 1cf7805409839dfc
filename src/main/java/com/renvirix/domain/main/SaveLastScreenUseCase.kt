package com.renvirix.domain.main

import com.renvirix.data.entities.Tab
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/**
 * Stores the main screen's visited tab, in the text form [Tab.fromString] reads back.
 */
class SaveLastScreenUseCase(
    private val settingsRepository: SettingsRepository,
) : BaseUseCase<Unit, SaveLastScreenUseCase.Params>() {

    data class Params(val tab: Tab)

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setLastVisitedMainScreen(params.tab.toString())
        return Result.Success.Empty
    }
}

package com.renvirix.domain.pupilschecklists

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Emits whether the checked pupils of a checklist are hidden on this device, and each change.
 */
class IsMarkedNamesHiddenFlowUseCase(
    private val settingsRepository: SettingsRepository
) : BaseFlowUseCase<Boolean, IsMarkedNamesHiddenFlowUseCase.Params>() {

    override fun execute(params: Params): Flow<Boolean> =
        settingsRepository.isMarkedNamesHidden(params.pupilsListId)

    data class Params(val pupilsListId: String)
}

/*
 * Records whether marked names are hidden for one pupils list by passing the list id and flag
 * straight to the settings repository. It then returns an empty success with no data.
 */
package com.renvirix.domain.pupilschecklists

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetIsMarkedNamesHiddenUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Any?, SetIsMarkedNamesHiddenUseCase.Params>() {

    override suspend fun run(params: Params): Result<*> {
        settingsRepository.setIsMarkedNamesHidden(params.pupilsListId, params.isHidden)

        return Result.Success.Empty
    }

    data class Params(
        val pupilsListId: String,
        val isHidden: Boolean
    )
}

/*
 * Records in settings that translation permission is no longer needed and reports an empty
 * success.
 */
package com.renvirix.domain.common

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

class SetTranslatePermissionNotNeededUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Any, SetTranslatePermissionNotNeededUseCase.Params>() {

    override suspend fun run(params: Params): Result<Any> {
        settingsRepository.setTranslationPermissionNotNeeded()

        return Result.Success.Empty
    }

    /**
     * Params carries no data and serves only as the use case's parameter type.
     */
    class Params
}

/*
 * Stores the current time as the expiration popup skip date for one id, through the settings
 * repository.
 */
package com.renvirix.domain.purchase

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import java.util.Date

class SetExpirationPopupSkipDateUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, SetExpirationPopupSkipDateUseCase.Params>() {

    override suspend fun run(params: Params): Result<Unit> {
        // Date() is the moment run executes.
        settingsRepository.setExpirationNotifySkipDate(params.id, Date())
        return Result.Success.Empty
    }

    data class Params(val id: String)
}

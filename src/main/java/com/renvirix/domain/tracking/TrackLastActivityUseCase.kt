package com.renvirix.domain.tracking

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result

/** Stores the name of the screen the user opened last (read back as the last activity). */
class TrackLastActivityUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, TrackLastActivityUseCase.Params>() {

    data class Params(val activityName: String)

    override suspend fun run(params: Params): Result<Unit> {
        settingsRepository.setLastActivityName(params.activityName)
        return Result.Success.Value(Unit)
    }
}

package com.renvirix.domain.tracking

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.tracking.TrackingClient
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.flow.first

/** Tracks [Params.event] together with the role and school the user is in. */
class TrackEventUseCase(
    private val trackingRepository: TrackingClient,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, TrackEventUseCase.Params>() {

    data class Params(val event: TrackingEvent)

    override suspend fun run(params: Params): Result<Unit> {
        trackingRepository.track(params.event.name, sessionProperties(settingsRepository))
        return Result.Success.Value(Unit)
    }
}

/** The role and school the user is in, attached to tracked events and errors. */
internal suspend fun sessionProperties(settingsRepository: SettingsRepository): Map<String, String> =
    mapOf(
        "role" to settingsRepository.getActiveRole().first().value,
        "schoolId" to settingsRepository.getCurrentSchoolId().first()
    )

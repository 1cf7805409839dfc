/*
 * Turns a failure into one tracked event named "error_" plus the place it happened, carrying the
 * user's role and school from the settings and a message read from the throwable. Nothing here
 * fails the use case: a null throwable is still tracked.
 */
package com.renvirix.domain.tracking

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.tracking.TrackingClient

/** Tracks an error (where it happened and its message) with the user's role and school. */
class TrackErrorUseCase(
    private val trackingRepository: TrackingClient,
    private val settingsRepository: SettingsRepository
) : BaseUseCase<Unit, TrackErrorUseCase.Params>() {

    data class Params(val name: String, val error: Throwable?)

    override suspend fun run(params: Params): Result<Unit> {
        /**
         * Message first, then the class name, then empty: an exception with message "timeout"
         * gives "timeout", one without a message gives its class name, and a null error gives "".
         */
        val message = params.error?.message ?: params.error?.javaClass?.name.orEmpty()
        /**
         * For name "login" the event is "error_login". Adding the pair puts a "message" key next
         * to the role and school keys.
         */
        trackingRepository.track(
            "error_${params.name}",
            sessionProperties(settingsRepository) + ("message" to message)
        )
        return Result.Success.Value(Unit)
    }
}

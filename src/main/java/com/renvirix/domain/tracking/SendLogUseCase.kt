package com.renvirix.domain.tracking

import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.tracking.TrackingClient

/** Sends a log line ([Params.message], labelled with [Params.tag]) to the tracking log. */
class SendLogUseCase(
    private val trackingRepository: TrackingClient
) : BaseUseCase<Unit, SendLogUseCase.Params>() {

    data class Params(val tag: String, val message: String)

    override suspend fun run(params: Params): Result<Unit> {
        trackingRepository.track("log", mapOf("tag" to params.tag, "message" to params.message))
        return Result.Success.Value(Unit)
    }
}

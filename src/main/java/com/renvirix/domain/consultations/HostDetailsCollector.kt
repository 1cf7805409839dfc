/*
 * Turns each upstream value into one host-details request: it reads the current user id from
 * settings, passes the value, the consultation id and that user id to the consultations
 * repository, and emits the converted result downstream as a success.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.model.consultations.toHostDetails
import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * Maps each upstream string to the host details of [GetHostDetailsByIdUseCase.Params.consultationId]
 * for the current user and emits them downstream.
 */
class HostDetailsCollector<T>(
    private val downstream: FlowCollector<Result<com.renvirix.data.model.consultations.HostDetails>>,
    private val useCase: GetHostDetailsByIdUseCase,
    private val params: GetHostDetailsByIdUseCase.Params,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // first() waits for the user flow's first emission, so the user id is read again for every
        // upstream value rather than kept between calls.
        val userId = useCase.settingsRepository.getUser().first().id
        val apiResult = useCase.consultationsRepository.getHostDetailsById(
            value as String,
            params.consultationId,
            userId,
        )
        downstream.emit(Result.Success.Value(apiResult.toHostDetails()))
    }
}

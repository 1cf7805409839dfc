/*
 * Fetches a video room link for each emitted school id and forwards it downstream when it is not
 * null.
 */
package com.renvirix.domain.consultations

import kotlinx.coroutines.flow.FlowCollector

class GetVideoRoomLinkCollector<T, R>(
    private val collector: FlowCollector<R>,
    private val useCase: GetVideoRoomLinkUseCase,
    private val params: GetVideoRoomLinkUseCase.Params
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        val schoolId = value as String?
        useCase.consultationsRepository.getVideoRoomLink(schoolId, params.consultationId, params.appointmentId)?.let {
            // Because of type erasure, this cast to R is not checked at runtime here.
            collector.emit(it as R)
        }
    }
}

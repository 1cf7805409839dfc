/*
 * For each emitted school id, builds a slot-preview request body from params and forwards the
 * repository's preview downstream; a null preview emits nothing.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.request.SlotPreviewBody
import com.renvirix.data.entities.consultations.request.toConsultationAvailabilitiesRequest
import com.renvirix.data.entities.consultations.response.SlotPreviewResponse
import kotlinx.coroutines.flow.FlowCollector

class GetHostSlotsPreviewCollector<T: Any?>(
    private val collector: FlowCollector<SlotPreviewResponse>,
    private val params: GetHostSlotsPreviewUseCase.Params,
    private val useCase: GetHostSlotsPreviewUseCase
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must emit a String or null; any other type throws ClassCastException. A school id
        // given in params takes precedence over the emitted value.
        val schoolId = (value as String?).let { params.schoolId ?: it }
        val slotMinutes = params.slotMinutes
        // Each availability is converted to its request form, so an empty list gives an empty list
        // in the body.
        val availabilities = params.availabilities.map { it.toConsultationAvailabilitiesRequest() }
        val body = SlotPreviewBody(slotMinutes, availabilities)

        // This runs once per upstream emission, so every new school id triggers a fresh request;
        // from and to may be null.
        useCase.consultationsRepository.getSlotsPreview(
            schoolId,
            params.consultationId,
            params.hostId,
            params.from,
            params.to,
            body
        )?.let {
            collector.emit(it)
        }
    }
}

/*
 * For each emitted school id, builds a HostAvailabilitiesBody from params, saves it through the
 * consultations repository, and then emits Result.Success.Empty to signal that the save has
 * finished.
 */
package com.renvirix.domain.consultations

import com.renvirix.data.entities.consultations.request.HostAvailabilitiesBody
import com.renvirix.data.entities.consultations.request.toConsultationAvailabilitiesRequest
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.FlowCollector

class SetHostAvailabilitiesCollector<T: Any?>(
    private val collector: FlowCollector<Result.Success.Empty>,
    private val params: SetHostAvailabilitiesUseCase.Params,
    private val useCase: SetHostAvailabilitiesUseCase
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must emit a String or null; any other type throws ClassCastException.
        val schoolId = value as String?

        val hostId = params.hostId
        val slotMinutes = params.slotMinutes
        val invitees = params.invitees
        val availabilities = params.availabilities.map { it.toConsultationAvailabilitiesRequest() }
        val id = params.id
        val body = HostAvailabilitiesBody(
            hostId = hostId,
            slotMinutes = slotMinutes,
            invitees = invitees,
            availabilities = availabilities,
            id = id
        )

        // hostId is sent both as consultationHostId and inside the body.
        useCase.consultationsRepository.setHostAvailabilities(
            schoolId = schoolId,
            consultationId = params.consultationId,
            consultationHostId = hostId,
            body
        )
        // Success is emitted only after setHostAvailabilities returns. An exception from the
        // repository propagates and skips this emit, and the call's return value is not inspected.
        collector.emit(Result.Success.Empty)
    }
}

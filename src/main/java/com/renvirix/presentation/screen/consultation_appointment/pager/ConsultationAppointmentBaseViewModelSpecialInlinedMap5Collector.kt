/*
 * Bridges two collectors: it takes appointments from upstream and hands downstream only each
 * appointment's online flag, in arrival order.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits to [collector] whether each received appointment is online.
 */
class ConsultationAppointmentBaseViewModelSpecialInlinedMap5Collector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<ConsultationAppointment> {
    override suspend fun emit(value: ConsultationAppointment) {
        // Suspends until downstream accepts the flag, so upstream waits before sending the next
        // appointment.
        collector.emit(value.isOnline)
    }
}

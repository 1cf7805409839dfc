package com.renvirix.presentation.screen.consultation_appointment.pager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the values of [upstream] after [ConsultationAppointmentBaseViewModelSpecialInlinedMap4Collector] maps them to strings.
 */
class ConsultationAppointmentBaseViewModelSpecialInlinedMap4(
    private val upstream: Flow<Any?>,
) : Flow<String> {
    /**
     * Each collection subscribes to upstream again, so a cold upstream restarts and nothing is
     * shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ConsultationAppointmentBaseViewModelSpecialInlinedMap4Collector(collector))
    }
}

/*
 * Maps a flow of consultation appointments to a flow of their online flags by wrapping each
 * downstream collector in a collector that forwards one Boolean per appointment.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the online state of each appointment of [upstream].
 */
class ConsultationAppointmentBaseViewModelSpecialInlinedMap5(
    private val upstream: Flow<ConsultationAppointment>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection starts a fresh collection of upstream, and the call returns when
        // upstream completes.
        upstream.collect(ConsultationAppointmentBaseViewModelSpecialInlinedMap5Collector(collector))
    }
}

package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits to [collector] the toolbar title ([appointmentTitle]) of each received appointment;
 * anything else that is not null is passed on as its text.
 */
class ConsultationAppointmentBaseViewModelSpecialInlinedMap4Collector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (value) {
            is ConsultationAppointment -> collector.emit(
                appointmentTitle(
                    isOnline = value.online,
                    subject = value.subject,
                    consultationType = value.consultationType,
                    attendees = value.attendees ?: listOf()
                )
            )
            null -> Unit
            else -> collector.emit(value.toString())
        }
    }
}

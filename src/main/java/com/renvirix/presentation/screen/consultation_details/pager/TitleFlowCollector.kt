package com.renvirix.presentation.screen.consultation_details.pager

import com.renvirix.data.model.consultations.ConsultationAppointment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the title of each emitted appointment to the downstream collector.
 */
class TitleFlowCollector(private val collector: FlowCollector<Any?>) : FlowCollector<ConsultationAppointment> {
    /**
     * Only the title goes downstream; a null title passes through, since the collector accepts
     * Any?.
     */
    override suspend fun emit(value: ConsultationAppointment) {
        collector.emit(
            value.title
        )

    }
}

/*
 * Wraps a string collector so it accepts appointments, forwarding only each appointment's pupil
 * master data id and suspending until it is handled.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment
import kotlinx.coroutines.flow.FlowCollector

internal class PupilMasterDataIdCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<ConsultationAppointment> {
    override suspend fun emit(value: ConsultationAppointment) {
        collector.emit(value.pupilMasterDataId)
    }
}

/*
 * Maps a flow of appointments to their pupil master data ids, collecting the source again each
 * time it is collected.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PupilMasterDataIdFlow(
    private val source: Flow<ConsultationAppointment>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        // PupilMasterDataIdCollector accepts this nullable-typed collector since FlowCollector is
        // contravariant in its type.
        source.collect(PupilMasterDataIdCollector(collector))
    }
}

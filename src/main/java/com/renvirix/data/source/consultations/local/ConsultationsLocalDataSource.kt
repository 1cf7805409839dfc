/*
 * Serves consultations and appointments from local persistence under the consultations data source
 * contract. Each method moves its lookup onto the IO dispatcher and passes its arguments straight
 * to the persistence facade, so callers can suspend from the main thread.
 */
package com.renvirix.data.source.consultations.local

import com.renvirix.data.entities.consultations.response.ConsultationAppointmentResponse
import com.renvirix.data.entities.consultations.response.ConsultationResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.consultations.ConsultationsDataSource
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConsultationsLocalDataSource(
    private val persistenceFacade: PersistenceFacade
) : ConsultationsDataSource {

    /**
     * The end date and organization id are forwarded unchanged, nulls included, so any filtering
     * happens in the facade.
     */
    override suspend fun getConsultations(end: Date?, organizationId: String?, needToDelete: Boolean): List<ConsultationResponse> = withContext(
        Dispatchers.IO) {
        persistenceFacade.getConsultations(end, organizationId)
    }

    override suspend fun getConsultationAppointments(organizationId: String?, pupilMasterDataId: String?): List<ConsultationAppointmentResponse> = withContext(
        Dispatchers.IO) {
        persistenceFacade.getConsultationAppointments(organizationId, pupilMasterDataId)
    }

    /**
     * The result is nullable, and the facade's value is returned as it is.
     */
    override suspend fun getAppointmentById(appointmentId: String?): ConsultationAppointmentResponse? = withContext(
        Dispatchers.IO) {
        persistenceFacade.getAppointmentById(appointmentId)
    }
}

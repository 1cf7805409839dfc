/*
 * Serves consultation data to callers in two ways. Reads of lists and single appointments go
 * through the remote facade to sync server data into local persistence, then answer from
 * persistence, so results reflect the store after the refresh. All other calls hit the
 * consultations service directly and unwrap its HTTP response. A success yields the body, and a
 * failure throws RemoteFacadeException with the status code and the error body text, or an empty
 * string if there is none. Every method runs its work inside withContext(Dispatchers.IO), so the
 * blocking facade and persistence calls stay off the caller's dispatcher.
 */
package com.renvirix.data.source.consultations.remote

import com.renvirix.data.entities.Consultations
import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.entities.consultations.request.HostAvailabilitiesBody
import com.renvirix.data.entities.consultations.request.SlotPreviewBody
import com.renvirix.data.entities.consultations.response.ConsultationAppointmentResponse
import com.renvirix.data.entities.consultations.response.ConsultationDetailsResponse
import com.renvirix.data.entities.consultations.response.ConsultationInfoTranslation
import com.renvirix.data.entities.consultations.response.ConsultationResponse
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.consultations.response.HostDetailsResponse
import com.renvirix.data.entities.consultations.response.SlotPreviewResponse
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.facades.RemoteFacadeException
import com.renvirix.data.source.consultations.ConsultationsDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class ConsultationsRemoteDataSource(
    private val persistenceFacade: PersistenceFacade,
    private val remoteFacade: RemoteFacade
) : ConsultationsDataSource {

    /**
     * Resolved once, when the object is built; a later change to remoteFacade.customApiFacade
     * would not reach this field.
     */
    private val consultationsService: ConsultationsService =
        remoteFacade.customApiFacade.consultationsService

    override suspend fun getConsultations(
        end: Date?,
        organizationId: String?,
        needToDelete: Boolean
    ): List<ConsultationResponse> {
        return withContext(Dispatchers.IO) {
            // Optionally clear the cached consultations before syncing them again
            if (needToDelete) {
                // Clearing is scoped by organizationId and must come before the sync; done
                // afterwards it would wipe the freshly synced rows that the read below needs.
                persistenceFacade.removeConsultations(organizationId)
            }
            // Date(0) is the Unix epoch, so the sync is not narrowed by a start time. The end
            // argument only filters the local read on the next line, never what is fetched.
            remoteFacade.syncConsultations(Date(0), organizationId, needToDelete)
            // The result comes from persistence, not from the network reply, so it holds whatever
            // the sync managed to store, filtered by end and organizationId.
            persistenceFacade.getConsultations(end, organizationId)
        }
    }

    override suspend fun getConsultationAppointments(
        organizationId: String?,
        pupilMasterDataId: String?
    ): List<ConsultationAppointmentResponse> {
        return withContext(Dispatchers.IO) {
            // Unlike getConsultations, this clear is unconditional and keyed by organizationId
            // alone, while the sync and the read are also narrowed by pupilMasterDataId.
            persistenceFacade.removeConsultationAppointments(organizationId)
            remoteFacade.syncConsultationAppointments(organizationId, pupilMasterDataId)
            persistenceFacade.getConsultationAppointments(organizationId, pupilMasterDataId)
        }
    }

    override suspend fun getAppointmentById(appointmentId: String?): ConsultationAppointmentResponse? {
        return withContext(Dispatchers.IO) {
            // Nothing is cleared first, and the lookup returns null if persistence holds no
            // appointment with this id after the sync.
            remoteFacade.syncConsultationAppointment(appointmentId)
            persistenceFacade.getAppointmentById(appointmentId)
        }
    }

    override suspend fun getConsultationById(
        schoolId: String?,
        consultationId: String?,
        userToken: String?
    ): ConsultationDetailsResponse {
        return withContext(Dispatchers.IO) {
            val response = consultationsService.getConsultationById(schoolId, consultationId, userToken)
            if (response.isSuccessful) {
                // A success with no body, such as a 204, ends in a NullPointerException here
                // rather than a RemoteFacadeException; the same holds for every other body()!! in
                // this class.
                response.body()!!
            }
            else {
                // string() reads the error body, and a missing error body turns into an empty
                // message while the status code is still kept.
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getHostDetailsById(
        schoolId: String?,
        consultationId: String?,
        userId: String?
    ): HostDetailsResponse {
        return withContext(Dispatchers.IO) {
            val response =
                consultationsService.getHostDetailsById(schoolId, consultationId, userId)
            if (response.isSuccessful) {
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getHostSlots(
        schoolId: String?,
        consultationId: String?,
        userId: String?,
        classId: String?,
        pupilId: String?,
        pupilMasterDataId: String?,
        from: String?,
        days: Int?,
        userToken: String?
    ): SlotPreviewResponse {
        return withContext(Dispatchers.IO) {
            // Arguments are passed positionally in the service's order, so reordering parameters
            // on either side must be done in step; nulls go through unchanged.
            val response = consultationsService.getHostSlots(
                schoolId,
                consultationId,
                userId,
                classId,
                pupilId,
                pupilMasterDataId,
                from,
                days,
                userToken
            )
            if (response.isSuccessful) {
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getSlotsPreview(
        schoolId: String?,
        consultationId: String?,
        userId: String?,
        from: String?,
        to: String?,
        previewBody: SlotPreviewBody?
    ): SlotPreviewResponse {
        return withContext(Dispatchers.IO) {
            // previewBody is sent along with the from/to range, and the reply has the same
            // SlotPreviewResponse type as getHostSlots.
            val response =
                consultationsService.getSlotsPreview(schoolId, consultationId, userId, from, to, previewBody)
            if (response.isSuccessful) {
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun setHostAvailabilities(
        schoolId: String?,
        consultationId: String?,
        userId: String?,
        availabilities: HostAvailabilitiesBody?
    ) {
        withContext(Dispatchers.IO) {
            val response =
                consultationsService.setHostAvailabilities(schoolId, consultationId, userId, availabilities)
            if (response.isSuccessful) {
                // The body is discarded, and a successful reply may carry none.
                response.body()
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun createAppointment(
        schoolId: String?,
        consultationId: String?,
        appointment: AppointmentBody?
    ) {
        withContext(Dispatchers.IO) {
            val response = consultationsService.createAppointment(schoolId, consultationId, appointment)
            if (response.isSuccessful) {
                // The method returns Unit, so this body value is dropped just as in
                // setHostAvailabilities; only the status decides success.
                response.body()
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun updateAppointment(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?,
        appointment: AppointmentBody?
    ) {
        withContext(Dispatchers.IO) {
            // appointmentId picks the appointment to change, and the full AppointmentBody is sent
            // as given.
            val response = consultationsService.updateAppointment(schoolId, consultationId, appointmentId, appointment)
            if (response.isSuccessful) {
                response.body()
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun cancelAppointment(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?
    ) {
        withContext(Dispatchers.IO) {
            // Here the status check is negated, so a successful response falls through without
            // touching the body.
            val response = consultationsService.cancelAppointment(schoolId, consultationId, appointmentId)
            // Success needs no body here; just the status is checked.
            if (!response.isSuccessful) {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun getVideoRoomLink(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?
    ): ConversationVideoRoomLink {
        return withContext(Dispatchers.IO) {
            val response = consultationsService.getVideoRoomLink(schoolId, consultationId, appointmentId)
            if (response.isSuccessful) {
                // The link object is handed back as the server sent it.
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun translateConsultationInfo(
        schoolId: String?,
        consultationId: String?,
        language: String?
    ): ConsultationInfoTranslation {
        return withContext(Dispatchers.IO) {
            // The language string is passed straight through, with no check or default applied
            // here.
            val response = consultationsService.translateConsultationInfo(schoolId, consultationId, language)
            if (response.isSuccessful) {
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    override suspend fun createConsultation(schoolId: String?, consultation: Consultations): ConsultationResponse {
        return withContext(Dispatchers.IO) {
            val response = consultationsService.createConsultation(schoolId, consultation)
            if (response.isSuccessful) {
                // The created consultation comes back from the server's reply, not from the
                // consultation argument.
                response.body()!!
            }
            else {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }

    /** The day's editable part goes through the custom API of the remote facade. */
    override suspend fun updateConsultation(schoolId: String?, consultationId: String?, consultation: Consultations) {
        withContext(Dispatchers.IO) {
            // copy sets schoolId on the sent object, overriding whatever the argument held, while
            // the caller's object stays unchanged. No status check happens here, so failures
            // surface only as whatever remoteFacade.updateConsultation throws, and the cache is
            // not touched directly.
            remoteFacade.updateConsultation(consultation.copy(schoolId = schoolId), consultationId)
        }
    }

    override suspend fun deleteConsultation(schoolId: String?, consultationId: String?) {
        withContext(Dispatchers.IO) {
            val response = consultationsService.deleteConsultation(schoolId, consultationId)
            // Delete goes only to the server; cached consultations stay until a later
            // getConsultations call with needToDelete set clears them.
            if (!response.isSuccessful) {
                throw RemoteFacadeException(response.code(), response.errorBody()?.string() ?: "")
            }
        }
    }
}

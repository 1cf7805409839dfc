/*
 * Declares the consultation-day operations as suspend functions, so every call must run inside a
 * coroutine. Every id and body parameter is nullable, so nothing in this contract stops a null id
 * from reaching an implementation. Reads answer lists, one nullable appointment, or non-null
 * response objects. Writes answer nothing, except createConsultation.
 */
package com.renvirix.data.source.consultations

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
import java.util.Date

/**
 * Consultation days: consultations, appointments, hosts' availabilities and slots, video rooms and
 * translations. Lists come from the local store after a pull; the other calls go to the server.
 */
interface ConsultationsRepository {

    /**
     * Answers a plain List, so no result is an empty list rather than null. end may be null, and
     * needToDelete is a separate flag beside withSync.
     */
    suspend fun getConsultations(end: Date?, organizationId: String?, withSync: Boolean, needToDelete: Boolean): List<ConsultationResponse>

    suspend fun getConsultationAppointments(organizationId: String?, pupilMasterDataId: String?, withSync: Boolean): List<ConsultationAppointmentResponse>

    /**
     * The only read whose answer is nullable, so callers must handle a missing appointment;
     * appointmentId may itself be null.
     */
    suspend fun getAppointmentById(appointmentId: String?, withSync: Boolean): ConsultationAppointmentResponse?

    suspend fun getConsultationById(schoolId: String?, consultationId: String?, userId: String?): ConsultationDetailsResponse

    suspend fun getHostDetailsById(schoolId: String?, consultationId: String?, userId: String?): HostDetailsResponse

    /**
     * Besides the ids, this takes a start as a String, a day count and a user token, whereas
     * getConsultations takes its end as a Date.
     */
    suspend fun getHostSlots(schoolId: String?, consultationId: String?, userId: String?, classId: String?, pupilId: String?, pupilMasterDataId: String?, from: String?, days: Int?, userToken: String?): SlotPreviewResponse

    /**
     * Takes a from–to range and an optional SlotPreviewBody, and answers the same
     * SlotPreviewResponse type as getHostSlots.
     */
    suspend fun getSlotsPreview(schoolId: String?, consultationId: String?, userId: String?, from: String?, to: String?, previewBody: SlotPreviewBody?): SlotPreviewResponse

    /**
     * All availabilities of one host go in a single HostAvailabilitiesBody, which may be null;
     * nothing is answered.
     */
    suspend fun setHostAvailabilities(schoolId: String?, consultationId: String?, consultationHostId: String?, availabilities: HostAvailabilitiesBody?)

    suspend fun createAppointment(schoolId: String?, consultationId: String?, appointment: AppointmentBody?)

    suspend fun getVideoRoomLink(schoolId: String?, consultationId: String?, appointmentId: String?): ConversationVideoRoomLink

    suspend fun translateConsultationInfo(schoolId: String?, consultationId: String?, language: String?): ConsultationInfoTranslation

    /**
     * Needs the appointment id as well as the new body, while createAppointment takes only the
     * body.
     */
    suspend fun updateAppointment(schoolId: String?, consultationId: String?, appointmentId: String?, appointment: AppointmentBody?)

    /**
     * Cancelling sends only ids, with no body.
     */
    suspend fun cancelAppointment(schoolId: String?, consultationId: String?, appointmentId: String?)
    /** Creates a consultation day of the school and answers its id. */
    suspend fun createConsultation(schoolId: String?, consultation: Consultations): String
    /**
     * Unlike createConsultation, update and delete answer nothing; both name the consultation by a
     * nullable id.
     */
    suspend fun updateConsultation(schoolId: String?, consultationId: String?, consultation: Consultations)
    suspend fun deleteConsultation(schoolId: String?, consultationId: String?)
}

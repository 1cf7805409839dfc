/*
 * Lists every consultation call a source may serve. They cover the consultation list and
 * appointments, a consultation's details and hosts, and host slots and availabilities. They also
 * cover booking, changing and cancelling appointments, video room links and translation, plus
 * creating, updating and deleting consultations. Almost every parameter is nullable, so the
 * interface itself rejects nothing, and each implementation decides what a null id means.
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
 * Every method defaults to throwing UnsupportedOperationException, so each source (local store or
 * server) overrides only the calls it serves; the repository picks the source per call.
 */
interface ConsultationsDataSource {

    /**
     * end is a Date, while the slot calls below take their from and to bounds as strings.
     */
    suspend fun getConsultations(end: Date?, organizationId: String?, needToDelete: Boolean): List<ConsultationResponse> = throw UnsupportedOperationException()

    suspend fun getConsultationAppointments(organizationId: String?, pupilMasterDataId: String?): List<ConsultationAppointmentResponse> = throw UnsupportedOperationException()

    /**
     * The only read whose result is nullable, so a missing appointment can come back as null.
     */
    suspend fun getAppointmentById(appointmentId: String?): ConsultationAppointmentResponse? = throw UnsupportedOperationException()

    /**
     * Takes a userToken, as getHostSlots does; none of the other consultation calls takes one.
     */
    suspend fun getConsultationById(schoolId: String?, consultationId: String?, userToken: String?): ConsultationDetailsResponse = throw UnsupportedOperationException()

    suspend fun getHostDetailsById(schoolId: String?, consultationId: String?, userId: String?): HostDetailsResponse = throw UnsupportedOperationException()

    /**
     * Asks for slots from a start string over a number of days, narrowed to a class and pupil;
     * getSlotsPreview instead takes a from/to range and a body.
     */
    suspend fun getHostSlots(schoolId: String?, consultationId: String?, userId: String?, classId: String?, pupilId: String?, pupilMasterDataId: String?, from: String?, days: Int?, userToken: String?): SlotPreviewResponse = throw UnsupportedOperationException()

    suspend fun getSlotsPreview(schoolId: String?, consultationId: String?, userId: String?, from: String?, to: String?, previewBody: SlotPreviewBody?): SlotPreviewResponse = throw UnsupportedOperationException()

    /**
     * Writes one host's availabilities for one consultation and returns nothing.
     */
    suspend fun setHostAvailabilities(schoolId: String?, consultationId: String?, userId: String?, availabilities: HostAvailabilitiesBody?): Unit = throw UnsupportedOperationException()

    /**
     * Create takes no appointment id, while update and cancel below do.
     */
    suspend fun createAppointment(schoolId: String?, consultationId: String?, appointment: AppointmentBody?): Unit = throw UnsupportedOperationException()

    suspend fun updateAppointment(schoolId: String?, consultationId: String?, appointmentId: String?, appointment: AppointmentBody?): Unit = throw UnsupportedOperationException()

    suspend fun cancelAppointment(schoolId: String?, consultationId: String?, appointmentId: String?): Unit = throw UnsupportedOperationException()

    /**
     * Addressed like cancelAppointment, by school, consultation and appointment.
     */
    suspend fun getVideoRoomLink(schoolId: String?, consultationId: String?, appointmentId: String?): ConversationVideoRoomLink = throw UnsupportedOperationException()

    /**
     * language is passed through as given.
     */
    suspend fun translateConsultationInfo(schoolId: String?, consultationId: String?, language: String?): ConsultationInfoTranslation = throw UnsupportedOperationException()
    /**
     * Only create returns the stored consultation, as a ConsultationResponse; update and delete
     * return Unit.
     */
    suspend fun createConsultation(schoolId: String?, consultation: Consultations): ConsultationResponse = throw UnsupportedOperationException()
    suspend fun updateConsultation(schoolId: String?, consultationId: String?, consultation: Consultations): Unit = throw UnsupportedOperationException()
    suspend fun deleteConsultation(schoolId: String?, consultationId: String?): Unit = throw UnsupportedOperationException()
}

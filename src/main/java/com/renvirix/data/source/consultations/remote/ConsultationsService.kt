/*
 * Declares the Retrofit endpoints for a school's consultation days: the day itself, its hosts with
 * their availabilities and bookable slots, appointments with their video rooms, and translation of
 * the day's info. Every path starts at Consultations/{schoolId} and nests consultationId, then a
 * host userId or an appointmentId, beneath it. Callers therefore need ids from earlier answers,
 * such as the stored day from createConsultation, before making the deeper calls. Retrofit
 * generates the implementation, and the interface holds no state. Only getHostSlots and
 * getConsultationById take an X-ZUMO-AUTH header value as a parameter.
 */
package com.renvirix.data.source.consultations.remote

import com.renvirix.data.entities.Consultations
import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.entities.consultations.request.HostAvailabilitiesBody
import com.renvirix.data.entities.consultations.request.SlotPreviewBody
import com.renvirix.data.entities.consultations.response.ConsultationDetailsResponse
import com.renvirix.data.entities.consultations.response.ConsultationInfoTranslation
import com.renvirix.data.entities.consultations.response.ConsultationResponse
import com.renvirix.data.entities.consultations.response.ConversationVideoRoomLink
import com.renvirix.data.entities.consultations.response.HostDetailsResponse
import com.renvirix.data.entities.consultations.response.SlotPreviewResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call returns a Retrofit Response, so an HTTP error status does not throw and callers must
 * check isSuccessful. Network failures still throw from these suspend functions. A null path
 * parameter or body fails the call with IllegalArgumentException before anything is sent.
 */
interface ConsultationsService {
    /**
     * Unlike a null path value, a null language does not fail the call; Retrofit leaves a null
     * query value out, so the request goes out without the to parameter.
     */
    @GET("Consultations/{schoolId}/{consultationId}/Translate")
    suspend fun translateConsultationInfo(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Query("to") language: String?
    ): Response<ConsultationInfoTranslation>

    @GET("Consultations/{schoolId}/{consultationId}/Hosts/{userId}")
    suspend fun getHostDetailsById(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("userId") userId: String?,
    ): Response<HostDetailsResponse>

    /**
     * The answer is Response<Unit>, so no data about the created appointment reaches the caller;
     * success is known only from the status.
     */
    @POST("Consultations/{schoolId}/{consultationId}/Appointments")
    suspend fun createAppointment(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Body appointment: AppointmentBody?,
    ): Response<Unit>

    /**
     * Sends the same AppointmentBody type as createAppointment, but addresses an existing
     * appointment by its appointmentId.
     */
    @PATCH("Consultations/{schoolId}/{consultationId}/Appointments/{appointmentId}")
    suspend fun updateAppointment(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("appointmentId") appointmentId: String?,
        @Body appointment: AppointmentBody?,
    ): Response<Unit>

    /**
     * Sends no body; the three path ids alone identify the appointment to remove.
     */
    @DELETE("Consultations/{schoolId}/{consultationId}/Appointments/{appointmentId}")
    suspend fun cancelAppointment(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("appointmentId") appointmentId: String?,
    ): Response<Unit>

    /**
     * The link is fetched per appointment, so it needs the appointmentId as well as the
     * consultation ids.
     */
    @GET("Consultations/{schoolId}/{consultationId}/Appointments/{appointmentId}/VideoRoom")
    suspend fun getVideoRoomLink(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("appointmentId") appointmentId: String?,
    ): Response<ConversationVideoRoomLink>

    /**
     * Each null query value is dropped from the URL, as is a null header. For example, with only
     * from and days = 7 set, the request ends in /Slots?from=<from>&days=7.
     */
    @GET("Consultations/{schoolId}/{consultationId}/Hosts/{userId}/Slots")
    suspend fun getHostSlots(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("userId") userId: String?,
        @Query("classId") classId: String?,
        @Query("pupilId") pupilId: String?,
        @Query("pupilMasterDataId") pupilMasterDataId: String?,
        @Query("from") from: String?,
        @Query("days") days: Int?,
        @Header("X-ZUMO-AUTH") userToken: String?
    ): Response<SlotPreviewResponse>

    /**
     * Uses POST because it sends a SlotPreviewBody. The range is given as from and to here,
     * instead of from and days as in getHostSlots, and the answer has the same SlotPreviewResponse
     * type.
     */
    @POST("Consultations/{schoolId}/{consultationId}/Hosts/{userId}/Slots/Preview")
    suspend fun getSlotsPreview(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("userId") userId: String?,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Body previewBody: SlotPreviewBody?
    ): Response<SlotPreviewResponse>

    /**
     * Uses the same path as getHostDetailsById, so this PATCH changes the host resource that call
     * reads.
     */
    @PATCH("Consultations/{schoolId}/{consultationId}/Hosts/{userId}")
    suspend fun setHostAvailabilities(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Path("userId") userId: String?,
        @Body availabilities: HostAvailabilitiesBody?,
    ): Response<Unit>

    /**
     * A null token leaves the X-ZUMO-AUTH header off the request instead of failing it.
     */
    @GET("Consultations/{schoolId}/{consultationId}")
    suspend fun getConsultationById(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
        @Header("X-ZUMO-AUTH") userToken: String?
    ): Response<ConsultationDetailsResponse>

    /** Creates a consultation day of the school; the answer is the stored day (with its id). */
    @POST("Consultations/{schoolId}")
    suspend fun createConsultation(
        @Path("schoolId") schoolId: String?,
        @Body consultation: Consultations?,
    ): Response<ConsultationResponse>

    /**
     * The path is the day's own path under the school, without any host or appointment segment.
     */
    @DELETE("Consultations/{schoolId}/{consultationId}")
    suspend fun deleteConsultation(
        @Path("schoolId") schoolId: String?,
        @Path("consultationId") consultationId: String?,
    ): Response<Unit>
}

/*
 * Puts a remote and a local ConsultationsDataSource behind the ConsultationsRepository interface
 * and runs every call inside one shared Mutex, so calls from concurrent coroutines take turns.
 * Only the consultation list, the appointment list and the single-appointment lookup ever read the
 * local source, and then only when sync is off. Every other read and every write goes straight to
 * remote. This class never passes results to the local source.
 */
package com.renvirix.data.source.consultations

import com.renvirix.data.entities.Consultations
import com.renvirix.data.entities.consultations.request.AppointmentBody
import com.renvirix.data.entities.consultations.request.HostAvailabilitiesBody
import com.renvirix.data.entities.consultations.request.SlotPreviewBody
import com.renvirix.data.entities.consultations.response.ConsultationAppointmentResponse
import com.renvirix.data.entities.consultations.response.ConsultationResponse
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

class RealConsultationsRepository(
    private val remote: ConsultationsDataSource,
    private val local: ConsultationsDataSource
) : ConsultationsRepository {

    /**
     * Shared by every method. Kotlin's Mutex is not reentrant, so a data source that called back
     * into this repository while holding the lock would suspend forever.
     */
    private val mutex = Mutex()

    // Without sync the local copy is used, falling back to remote when it is empty.
    override suspend fun getConsultations(
        end: Date?,
        organizationId: String?,
        withSync: Boolean,
        needToDelete: Boolean
    ): List<ConsultationResponse> = mutex.withLock {
        // With withSync false and an empty local list, takeIf yields null and the elvis makes the
        // remote call. With withSync true, local is skipped. needToDelete is passed to whichever
        // source answers.
        if (withSync) remote.getConsultations(end, organizationId, needToDelete)
        else local.getConsultations(end, organizationId, needToDelete).takeIf { it.isNotEmpty() }
            ?: remote.getConsultations(end, organizationId, needToDelete)
    }

    override suspend fun getConsultationAppointments(
        organizationId: String?,
        pupilMasterDataId: String?,
        withSync: Boolean
    ): List<ConsultationAppointmentResponse> = mutex.withLock {
        // Same pattern as getConsultations: any non-empty local list is returned as is, without
        // checking remote.
        if (withSync) remote.getConsultationAppointments(organizationId, pupilMasterDataId)
        else local.getConsultationAppointments(organizationId, pupilMasterDataId).takeIf { it.isNotEmpty() }
            ?: remote.getConsultationAppointments(organizationId, pupilMasterDataId)
    }

    override suspend fun getAppointmentById(
        appointmentId: String?,
        withSync: Boolean
    ): ConsultationAppointmentResponse? = mutex.withLock {
        // Here the fallback depends on null, not emptiness. An appointment missing locally costs
        // one remote call, and the result is null only if remote also returns null.
        if (withSync) remote.getAppointmentById(appointmentId)
        else local.getAppointmentById(appointmentId) ?: remote.getAppointmentById(appointmentId)
    }

    /**
     * No withSync parameter here; this and the remaining reads always go to remote.
     */
    override suspend fun getConsultationById(
        schoolId: String?,
        consultationId: String?,
        userId: String?
    ) = mutex.withLock { remote.getConsultationById(schoolId, consultationId, userId) }

    override suspend fun getHostDetailsById(
        schoolId: String?,
        consultationId: String?,
        userId: String?
    ) = mutex.withLock { remote.getHostDetailsById(schoolId, consultationId, userId) }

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
    ) = mutex.withLock {
        // All nine arguments are forwarded by position, so reordering the interface parameters
        // means reordering this call.
        remote.getHostSlots(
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
    }

    override suspend fun getSlotsPreview(
        schoolId: String?,
        consultationId: String?,
        userId: String?,
        from: String?,
        to: String?,
        previewBody: SlotPreviewBody?
    ) = mutex.withLock {
        remote.getSlotsPreview(
            schoolId,
            consultationId,
            userId,
            from,
            to,
            previewBody
        )
    }

    override suspend fun setHostAvailabilities(
        schoolId: String?,
        consultationId: String?,
        userId: String?,
        availabilities: HostAvailabilitiesBody?
    ) {
        // Block body, so the caller gets Unit whatever the remote call returns.
        mutex.withLock {
            remote.setHostAvailabilities(schoolId, consultationId, userId, availabilities)
        }
    }

    override suspend fun createAppointment(
        schoolId: String?,
        consultationId: String?,
        appointment: AppointmentBody?
    ) {
        // Like the other writes, this goes only to remote. A later getConsultationAppointments
        // without sync can return a non-empty local list that lacks this appointment.
        mutex.withLock { remote.createAppointment(schoolId, consultationId, appointment) }
    }

    override suspend fun getVideoRoomLink(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?
    ) = mutex.withLock { remote.getVideoRoomLink(schoolId, consultationId, appointmentId) }

    override suspend fun translateConsultationInfo(
        schoolId: String?,
        consultationId: String?,
        language: String?
    ) = mutex.withLock { remote.translateConsultationInfo(schoolId, consultationId, language) }

    override suspend fun updateAppointment(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?,
        appointment: AppointmentBody?
    ) {
        mutex.withLock {
            remote.updateAppointment(schoolId, consultationId, appointmentId, appointment)
        }
    }

    override suspend fun cancelAppointment(
        schoolId: String?,
        consultationId: String?,
        appointmentId: String?
    ) {
        mutex.withLock { remote.cancelAppointment(schoolId, consultationId, appointmentId) }
    }

    /**
     * The object returned by remote is reduced to its id. The caller must fetch again for anything
     * else.
     */
    override suspend fun createConsultation(schoolId: String?, consultation: Consultations): String =
        mutex.withLock { remote.createConsultation(schoolId, consultation).id }

    override suspend fun updateConsultation(schoolId: String?, consultationId: String?, consultation: Consultations) {
        mutex.withLock { remote.updateConsultation(schoolId, consultationId, consultation) }
    }

    override suspend fun deleteConsultation(schoolId: String?, consultationId: String?) {
        // The local source is not touched, so a getConsultations call without sync may still
        // return this consultation.
        mutex.withLock { remote.deleteConsultation(schoolId, consultationId) }
    }
}

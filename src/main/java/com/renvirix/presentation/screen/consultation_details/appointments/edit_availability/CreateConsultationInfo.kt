package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import com.renvirix.data.entities.consultations.ConsultationAvailabilities
import com.renvirix.data.entities.consultations.ConsultationInvitees
import java.util.Date

/**
 * What the steps of creating or editing a consultation day share: the day ([consultationId] empty
 * for a new one), the creating host's settings and the details for the parents.
 */
data class CreateConsultationInfo(
    val consultationId: String,
    val title: String,
    val start: Date,
    val end: Date,
    val frequency: String,
    val daysOfWeek: List<String>?,
    val userId: String,
    val createdAsActorType: String,
    val invitees: List<ConsultationInvitees>,
    val durationMinutes: Int,
    val perClassAvailabilities: Boolean,
    val availabilities: List<ConsultationAvailabilities>,
    val hostId: String?,
    val inviteesInfo: String?,
    val online: Boolean,
    val bookingStart: Date?,
    val bookingDeadline: Date?,
)

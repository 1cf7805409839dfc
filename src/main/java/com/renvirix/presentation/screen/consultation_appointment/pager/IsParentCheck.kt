package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.entities.Users
import com.renvirix.data.model.consultations.ConsultationAppointment

// The current user counts as a parent unless they host the appointment.
internal suspend fun ConsultationAppointmentBaseViewModel.isParentCheck(
    me: Users,
    consultation: ConsultationAppointment
): Boolean = me.id != consultation.hostId

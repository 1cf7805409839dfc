/*
 * On edit, non-parents open booking at once, while parents get the deadline check on the latest
 * appointment.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import kotlinx.coroutines.flow.first

internal suspend fun ConsultationAppointmentBaseViewModel.onEditClickAction(isParent: Boolean) {
    when {
        !isParent -> openBookAppointmentView()
        else -> checkBookingDeadline(_appointment.first())
    }
}

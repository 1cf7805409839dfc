/*
 * Shows consultation slot items in a list, letting registered delegates draw each item and passing
 * the tap and calendar callbacks only to the host and pupil slot rows.
 */
package com.renvirix.presentation.screen.consultation_details.appointments

import com.renvirix.data.model.consultations.ConsultationSlotItem
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * Tapping a slot row calls callback, and its calendar action calls onCalendarClicked. Both get the
 * tapped item.
 */
class ConsultationAppointmentAdapter(
    private val callback: (ConsultationSlotItem) -> Unit,
    private val onCalendarClicked: (ConsultationSlotItem) -> Unit,
) : ListDelegationAdapter<List<ConsultationSlotItem>>() {
    init {
            // For each item the manager uses the first delegate, in the order added, whose type
            // check accepts it. Reordering matters if two delegates accept the same item.
            delegatesManager
                .addDelegate(ConsultationAppointmentPupilDelegateAdapter.pupilNameDelegate())
                .addDelegate(ConsultationAppointmentPupilDelegateAdapter.dateInfoDelegate())
                .addDelegate(ConsultationAppointmentPupilDelegateAdapter.hostInfoDelegate(callback, onCalendarClicked))
                .addDelegate(ConsultationAppointmentPupilDelegateAdapter.pupilSlotDelegate(callback, onCalendarClicked))
                .addDelegate(ConsultationAppointmentPupilDelegateAdapter.emptySlotDelegate())
    }
}

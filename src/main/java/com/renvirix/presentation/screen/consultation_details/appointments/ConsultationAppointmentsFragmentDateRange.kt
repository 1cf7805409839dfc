package com.renvirix.presentation.screen.consultation_details.appointments

import com.renvirix.common.extension.toDDMMYY
import com.renvirix.databinding.FragmentConsultationAppointmentDetailsBinding
import java.util.Date

// Shows the selected date range and loads the host slots for it.
internal suspend fun bindDateRange(
    fragment: ConsultationAppointmentsFragment,
    binding: FragmentConsultationAppointmentDetailsBinding,
    dates: Pair<Date, Date>
) {
    // The first date is shown as the start and the second as the end, each formatted by toDDMMYY.
    binding.tvDate.text = "${dates.first.toDDMMYY()} - ${dates.second.toDDMMYY()}"
    fragment.viewModel.getHostSlots(dates.first, dates.second)
}

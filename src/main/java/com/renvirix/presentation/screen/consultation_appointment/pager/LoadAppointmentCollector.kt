/*
 * Turns each appointment load result into view model state: a present appointment is published and
 * the progress indicator hidden, while missing data or known errors send one-shot events.
 */
package com.renvirix.presentation.screen.consultation_appointment.pager

import com.renvirix.data.model.consultations.ConsultationAppointment
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import kotlinx.coroutines.flow.FlowCollector

internal class LoadAppointmentCollector(
    private val viewModel: ConsultationAppointmentBaseViewModel
) : FlowCollector<Result<ConsultationAppointment>> {
    override suspend fun emit(value: Result<ConsultationAppointment>) {
        when (value) {
            is Result.Success -> {
                // A success with no value counts as not found, and progress is left showing.
                val appointment = value.getValueOrNull()
                if (appointment == null) {
                    viewModel._notFoundAppointmentError.send(Any())
                } else {
                    viewModel._appointment.emit(appointment)
                    viewModel.showProgressLiveData.value = false
                }
            }
            is Result.Failure.Error -> {
                // Progress is hidden for every error, even one matching neither case below.
                viewModel.showProgressLiveData.value = false

                // The error kind is only known from the message text.
                when {
                    // FORBIDDEN is tested first, so a message holding both words sends only the
                    // forbidden event.
                    value.error?.message?.contains("FORBIDDEN") == true ->
                        viewModel._forbiddenAppointmentError.send(Any())
                    value.error?.message?.contains("NOT_FOUND") == true ->
                        viewModel._notFoundAppointmentError.send(Any())
                }
            }
        }
    }
}

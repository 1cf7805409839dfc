/*
 * Turns any translation failure into error state on the given view model; nothing is emitted to
 * the collector.
 */
package com.renvirix.presentation.screen.consultation_appointment.details

import com.renvirix.R
import com.renvirix.data.entities.consultations.response.ConsultationInfoTranslation
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.FlowCollector

// Повідомлення про помилку — для будь-якого throwable.
internal suspend fun FlowCollector<ConsultationInfoTranslation>.handleTranslateError(
    viewModel: AppointmentDetailsViewModel,
    e: Throwable,
) {
    // Assigning value directly only works when called on the main thread.
    viewModel.showProgressLiveData.value = false
    // The generic server error text is shown whatever the cause of e.
    viewModel.showErrorActionLiveData.value =
        DialogInfo(R.string.server_error_message)
    e.printStackTrace()
}

package com.renvirix.presentation.screen.consultation_details.pager

import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The host of the pages (details and appointments) of the consultation day [consultationId].
 */
class ConsultationDetailsBaseViewModel(
    val consultationId: String,
    private val getAppointmentByIdUseCase: GetAppointmentByIdUseCase,
) : BaseViewModel()

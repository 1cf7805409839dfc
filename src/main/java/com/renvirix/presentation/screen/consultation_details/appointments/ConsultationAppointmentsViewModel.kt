package com.renvirix.presentation.screen.consultation_details.appointments

import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsByIdUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The appointments of the consultation day [consultationId], week by week; [isParent] is set when
 * the user acts as a parent.
 */
class ConsultationAppointmentsViewModel(
    val consultationId: String,
    val isParent: Boolean,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostSlotsByIdUseCase: GetHostSlotsByIdUseCase,
    private val checkIsFeatureEnabledForClassUseCase: CheckIsFeatureEnabledForClassUseCase,
) : BaseViewModel()

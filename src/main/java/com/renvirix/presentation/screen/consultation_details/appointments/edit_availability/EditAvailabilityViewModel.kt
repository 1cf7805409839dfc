package com.renvirix.presentation.screen.consultation_details.appointments.edit_availability

import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * Editing the host's availabilities on the consultation day [consultationId], shared by the steps
 * of the edit screen.
 */
class EditAvailabilityViewModel(
    val consultationId: String,
    private val getConsultationByIdUseCase: GetConsultationByIdUseCase,
    private val getHostDetailsByIdUseCase: GetHostDetailsByIdUseCase,
    private val setHostAvailabilitiesUseCase: SetHostAvailabilitiesUseCase,
    private val getHostSlotsPreviewUseCase: GetHostSlotsPreviewUseCase,
) : BaseViewModel()

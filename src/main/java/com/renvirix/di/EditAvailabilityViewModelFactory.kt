package com.renvirix.di

import com.renvirix.data.model.consultations.ConsultationCreateOrEditData
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase
import com.renvirix.presentation.screen.consultation_details.appointments.edit_availability.EditAvailabilityViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Caller parameters: the consultation id (String) at index 0, then, while a consultation day is
 * created or edited, the creation flag (Boolean) and the first step's data; the use cases come
 * from the scope.
 */
internal object EditAvailabilityViewModelFactory: Function2<Scope, DefinitionParameters,
    EditAvailabilityViewModel> {
    
    /**
     * A missing first parameter, or one of another type, throws here. Without the creation flag
     * the availabilities of an existing day are edited.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditAvailabilityViewModel =
        EditAvailabilityViewModel(
        parameters.elementAt(0,
                String::class) as String,
        scope.get(GetConsultationByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(GetHostDetailsByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(SetHostAvailabilitiesUseCase::class, qualifier = null, parameters = null),
                scope.get(GetHostSlotsPreviewUseCase::class,
                qualifier = null, parameters = null),
        scope.get(GetCurrentUserFlowUseCase::class, qualifier = null, parameters = null),
        parameters.getOrNull(Boolean::class) ?: false,
        parameters.getOrNull(ConsultationCreateOrEditData::class),
        )
}

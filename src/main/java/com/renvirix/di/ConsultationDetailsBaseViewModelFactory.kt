package com.renvirix.di

import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.screen.consultation_details.pager.ConsultationDetailsBaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Requires a String at index 0 and the parent flag (Boolean) at index 1; the single use case
 * comes from the scope.
 */
internal object ConsultationDetailsBaseViewModelFactory: Function2<Scope, DefinitionParameters,
    ConsultationDetailsBaseViewModel> {
    
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationDetailsBaseViewModel =
        ConsultationDetailsBaseViewModel(
        parameters.elementAt(0,
                String::class) as String,
        scope.get(GetAppointmentByIdUseCase::class, qualifier = null, parameters = null),
        parameters.elementAt(1, Boolean::class) as Boolean,
        )
}

/*
 * Assembles the consultation appointments view model from two caller values and three use cases
 * taken from the Koin scope. The caller values come first, matching the constructor order.
 */
package com.renvirix.di

import com.renvirix.domain.consultations.GetConsultationByIdUseCase
import com.renvirix.domain.consultations.GetHostSlotsByIdUseCase
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.screen.consultation_details.appointments.ConsultationAppointmentsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Callers must pass a String and then a Boolean, in that order.
 */
internal object ConsultationAppointmentsViewModelFactory: Function2<Scope, DefinitionParameters,
    ConsultationAppointmentsViewModel> {
    
    /**
     * Both casts are non-null, so a null or swapped argument throws here. The three use cases come
     * from the scope without a qualifier or parameters of their own.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationAppointmentsViewModel =
        ConsultationAppointmentsViewModel(
        parameters.elementAt(0,
                String::class) as String, parameters.elementAt(1,
                Boolean::class) as Boolean,
        scope.get(GetConsultationByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(GetHostSlotsByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(CheckIsFeatureEnabledForClassUseCase::class, qualifier = null, parameters = null),
        )
}

/*
 * Creates the appointment pager view model. It takes one caller String and resolves three use
 * cases plus a translation helper from the Koin scope, passing them by position.
 */
package com.renvirix.di

import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.presentation.screen.consultation_appointment.pager.ConsultationAppointmentBaseViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * This object is a plain function value, so the definition it backs calls invoke for each new
 * instance.
 */
internal object ConsultationAppointmentBaseViewModelFactory: Function2<Scope, DefinitionParameters,
    ConsultationAppointmentBaseViewModel> {
    
    /**
     * Index 0 must hold a non-null String, otherwise the cast throws. Each scope.get has no
     * qualifier, so it resolves the default definition of that type.
     */
    @Suppress("USELESS_CAST")
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ConsultationAppointmentBaseViewModel =
        ConsultationAppointmentBaseViewModel(
        parameters.elementAt(0,
                String::class) as String,
        scope.get(GetAppointmentByIdUseCase::class, qualifier = null, parameters = null),
        scope.get(GetCurrentUserFlowUseCase::class, qualifier = null, parameters = null),
        scope.get(CancelAppointmentUseCase::class, qualifier = null, parameters = null),
        scope.get(TranslateContentHelper::class, qualifier = null, parameters = null),
        )
}

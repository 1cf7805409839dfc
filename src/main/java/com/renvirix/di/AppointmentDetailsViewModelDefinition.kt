/*
 * Builds an AppointmentDetailsViewModel for one appointment. The id comes from the caller's
 * definition parameters, and the four collaborators are resolved from the Koin scope when the view
 * model is created. Callers must pass the id as the first parameter when they request this view
 * model.
 */
package com.renvirix.di

import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase
import com.renvirix.domain.consultations.TranslateConsultationInfoUseCase
import com.renvirix.presentation.screen.consultation_appointment.details.AppointmentDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppointmentDetailsViewModelDefinition : (Scope, DefinitionParameters) -> AppointmentDetailsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppointmentDetailsViewModel {
        // Index 0 must hold a String. It becomes appointmentId, so each view model instance is
        // tied to a single appointment.
        val consultationId = parameters.elementAt<String>(0, String::class)

        // Each scope.get passes a null qualifier and null parameters, so Koin returns the default,
        // unqualified definition of that type.
        return AppointmentDetailsViewModel(
            appointmentId = consultationId,
            getAppointmentByIdUseCase = scope.get(GetAppointmentByIdUseCase::class, null, null),
            getCurrentUserFlowUseCase = scope.get(GetCurrentUserFlowUseCase::class, null, null),
            translateContentHelper = scope.get(TranslateContentHelper::class, null, null),
            translateConsultationInfoUseCase = scope.get(TranslateConsultationInfoUseCase::class, null, null),
        )
    }
}

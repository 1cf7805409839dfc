/*
 * Builds a CancelAppointmentUseCase for Koin from the settings and consultations repositories
 * resolved out of the scope it is given.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.CancelAppointmentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CancelAppointmentUseCaseDefinition : Function2<Scope, DefinitionParameters, CancelAppointmentUseCase> {

    /**
     * Arguments are passed by position, settings first, so they must follow the constructor's
     * parameter order; each call yields a new instance.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        CancelAppointmentUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

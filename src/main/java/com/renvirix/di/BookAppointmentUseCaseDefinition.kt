/*
 * Builds a BookAppointmentUseCase for Koin by resolving its settings and consultations
 * repositories from the scope it is given.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.BookAppointmentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookAppointmentUseCaseDefinition : Function2<Scope, DefinitionParameters, BookAppointmentUseCase> {

    /**
     * Each call constructs a new use case, and if either repository has no definition in the
     * scope, Koin's get throws before the constructor runs.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        BookAppointmentUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

/*
 * Supplies Koin with a definition function that builds a GetConsultationAppointmentsListUseCase,
 * taking the settings, pupils and consultations repositories from the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetConsultationAppointmentsListUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetConsultationAppointmentsListUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetConsultationAppointmentsListUseCase {

    /**
     * Every call builds a new use case, and all three repositories must be registered in the scope
     * or resolution fails.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetConsultationAppointmentsListUseCase(
            p1.get<SettingsRepository>(),
            p1.get<PupilsRepository>(),
            p1.get<ConsultationsRepository>(),
        )
}

/*
 * Supplies Koin with a definition function that builds a GetAppointmentByIdUseCase from the
 * scope's settings and consultations repositories.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetAppointmentByIdUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAppointmentByIdUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetAppointmentByIdUseCase {

    /**
     * Settings is resolved first to match the constructor's order, and each call returns a new
     * instance.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetAppointmentByIdUseCase(
            p1.get<SettingsRepository>(),
            p1.get<ConsultationsRepository>(),
        )
}

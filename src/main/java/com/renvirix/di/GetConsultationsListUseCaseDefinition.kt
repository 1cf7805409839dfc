/*
 * Supplies Koin with a definition function that builds a GetConsultationsListUseCase from the
 * settings and consultations repositories in the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetConsultationsListUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetConsultationsListUseCaseDefinition :
    (Scope, DefinitionParameters) -> GetConsultationsListUseCase {

    /**
     * Every call creates a new instance and looks up both repositories again.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetConsultationsListUseCase(
            p1.get<SettingsRepository>(),
            p1.get<ConsultationsRepository>(),
        )
}

/*
 * Creates a GetHostSlotsByIdUseCase on each invoke, resolving the settings and consultations
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetHostSlotsByIdUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Function2 over Scope and DefinitionParameters lets this object fit where a Koin definition
 * function is expected.
 */
internal object GetHostSlotsByIdUseCaseDefinition : Function2<Scope, DefinitionParameters, GetHostSlotsByIdUseCase> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetHostSlotsByIdUseCase =
        GetHostSlotsByIdUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

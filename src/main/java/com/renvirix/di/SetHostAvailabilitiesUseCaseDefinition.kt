/*
 * Creates a SetHostAvailabilitiesUseCase on each invoke, resolving the settings and consultations
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.SetHostAvailabilitiesUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Function2 over Scope and DefinitionParameters gives this object the form of a Koin definition
 * function.
 */
internal object SetHostAvailabilitiesUseCaseDefinition : Function2<Scope, DefinitionParameters, SetHostAvailabilitiesUseCase> {
    override fun invoke(scope: Scope, params: DefinitionParameters): SetHostAvailabilitiesUseCase =
        SetHostAvailabilitiesUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

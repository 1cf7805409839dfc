/*
 * Creates a GetHostDetailsByIdUseCase on each invoke, resolving the settings and consultations
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetHostDetailsByIdUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetHostDetailsByIdUseCaseDefinition : Function2<Scope, DefinitionParameters, GetHostDetailsByIdUseCase> {
    /**
     * The constructor receives settings first, then consultations, and each is looked up by type
     * in the scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetHostDetailsByIdUseCase =
        GetHostDetailsByIdUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

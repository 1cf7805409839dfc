/*
 * Creates a GetHostSlotsPreviewUseCase on each invoke, resolving the settings and consultations
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetHostSlotsPreviewUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetHostSlotsPreviewUseCaseDefinition : Function2<Scope, DefinitionParameters, GetHostSlotsPreviewUseCase> {
    /**
     * If either repository has no reachable definition, Koin's get throws before the constructor
     * runs.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetHostSlotsPreviewUseCase =
        GetHostSlotsPreviewUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

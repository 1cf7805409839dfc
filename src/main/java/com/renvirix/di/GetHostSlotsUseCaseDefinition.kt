/*
 * Builds a GetHostSlotsUseCase for Koin, handing it the settings and consultations repositories
 * that the scope resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.consultations.ConsultationsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.consultations.GetHostSlotsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetHostSlotsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetHostSlotsUseCase> {

    /**
     * Settings goes first and consultations second, matching the constructor by position; each
     * call creates a separate instance.
     */
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        GetHostSlotsUseCase(
            scope.get<SettingsRepository>(),
            scope.get<ConsultationsRepository>()
        )
}

/*
 * Creates a GetPupilsFromClassUseCase on each invoke, resolving the settings and pupils
 * repositories from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPupilsFromClassUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPupilsFromClassUseCase> {
    /**
     * Settings comes before pupils here, the reverse of the pupil-parents definition, because each
     * follows its own constructor's order.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetPupilsFromClassUseCase =
        GetPupilsFromClassUseCase(
            scope.get<SettingsRepository>(),
            scope.get<PupilsRepository>()
        )
}

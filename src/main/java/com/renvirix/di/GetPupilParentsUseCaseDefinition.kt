/*
 * Creates a GetPupilParentsUseCase on each invoke, resolving the pupils and settings repositories
 * from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupil.GetPupilParentsUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPupilParentsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPupilParentsUseCase> {
    /**
     * Unlike most definitions here, pupils comes before settings, which matches this constructor's
     * parameter order.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetPupilParentsUseCase =
        GetPupilParentsUseCase(
            scope.get<PupilsRepository>(),
            scope.get<SettingsRepository>()
        )
}

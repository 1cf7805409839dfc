/*
 * Creates a GetPupilUseCase on each invoke, with the pupils repository resolved from the given
 * Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.pupil.GetPupilUseCase


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetPupilUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPupilUseCase> {
    /**
     * Koin's get throws if no PupilsRepository definition can be reached from the scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetPupilUseCase =
        GetPupilUseCase(
            scope.get<PupilsRepository>(),
        )
}

/*
 * Builds a ClearPupilsTableUseCase for Koin by resolving its PupilsRepository from the calling
 * scope, so this object can be passed wherever Koin expects a definition function.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.pupilschecklists.ClearPupilsTableUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ClearPupilsTableUseCaseDefinition : Function2<Scope, DefinitionParameters, ClearPupilsTableUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ClearPupilsTableUseCase = ClearPupilsTableUseCase(
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

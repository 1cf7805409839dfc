/*
 * Builds an UpdatePupilsListItemsUseCase for Koin, resolving its single PupilsRepository
 * dependency from the scope that requests it.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.domain.pupilschecklists.UpdatePupilsListItemsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdatePupilsListItemsUseCaseDefinition : Function2<Scope, DefinitionParameters, UpdatePupilsListItemsUseCase> {
    /**
     * The result depends only on what the scope resolves for PupilsRepository, and resolution
     * fails if that type has no definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdatePupilsListItemsUseCase = UpdatePupilsListItemsUseCase(
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

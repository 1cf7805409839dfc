/*
 * Builds a DeletePupilsListsUseCase for Koin from the SettingsRepository and PupilsRepository
 * found in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.DeletePupilsListsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeletePupilsListsUseCaseDefinition : Function2<Scope, DefinitionParameters, DeletePupilsListsUseCase> {
    /**
     * Each call resolves both repositories again and returns a new use case; if the scope has no
     * definition for either type, scope.get fails before anything is built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeletePupilsListsUseCase = DeletePupilsListsUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

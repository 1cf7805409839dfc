/*
 * Supplies Koin with a SavePupilsListUseCase constructed from the SettingsRepository and
 * PupilsRepository resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.SavePupilsListUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SavePupilsListUseCaseDefinition : Function2<Scope, DefinitionParameters, SavePupilsListUseCase> {
    /**
     * Each invocation returns a new use case, but the repositories it receives are whatever
     * instances the scope resolves, which may be shared.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SavePupilsListUseCase = SavePupilsListUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

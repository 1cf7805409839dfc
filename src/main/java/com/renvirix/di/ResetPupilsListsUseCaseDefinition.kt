/*
 * Builds a ResetPupilsListsUseCase for Koin, giving it the SettingsRepository and PupilsRepository
 * resolved from the requesting scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.ResetPupilsListsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResetPupilsListsUseCaseDefinition : Function2<Scope, DefinitionParameters, ResetPupilsListsUseCase> {
    /**
     * Settings is resolved first, then pupils, following the order of the named arguments, and
     * either lookup failing aborts the call.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ResetPupilsListsUseCase = ResetPupilsListsUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

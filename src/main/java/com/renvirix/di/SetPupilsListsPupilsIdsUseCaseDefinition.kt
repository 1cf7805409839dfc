/*
 * Builds a SetPupilsListsPupilsIdsUseCase for Koin from the SettingsRepository and
 * PupilsRepository resolved in the calling scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupilschecklists.SetPupilsListsPupilsIdsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetPupilsListsPupilsIdsUseCaseDefinition : Function2<Scope, DefinitionParameters, SetPupilsListsPupilsIdsUseCase> {
    /**
     * Both lookups run in argument order, settings then pupils, and the constructor only runs once
     * both have succeeded, so a missing definition leaves no half-built object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetPupilsListsPupilsIdsUseCase = SetPupilsListsPupilsIdsUseCase(
        settingsRepository = scope.get<SettingsRepository>(),
        pupilsRepository = scope.get<PupilsRepository>()
    )
}

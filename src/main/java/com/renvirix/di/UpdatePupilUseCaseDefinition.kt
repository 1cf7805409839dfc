/*
 * Creates an UpdatePupilUseCase on each invoke, resolving the pupils repository, the tracking
 * client and the settings repository from the given Koin scope.
 */
package com.renvirix.di

import com.renvirix.data.source.pupils.PupilsRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.pupil.UpdatePupilUseCase
import com.renvirix.tracking.TrackingClient


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdatePupilUseCaseDefinition : Function2<Scope, DefinitionParameters, UpdatePupilUseCase> {
    /**
     * The three arguments are positional, with the tracking client between the two repositories to
     * match the constructor.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): UpdatePupilUseCase =
        UpdatePupilUseCase(
            scope.get<PupilsRepository>(),
            scope.get<TrackingClient>(),
            scope.get<SettingsRepository>()
        )
}

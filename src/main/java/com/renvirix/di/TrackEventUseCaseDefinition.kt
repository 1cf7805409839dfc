/*
 * Supplies Koin with a TrackEventUseCase built from the scope's tracking and settings
 * repositories.
 */
package com.renvirix.di

import com.renvirix.domain.tracking.TrackEventUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TrackEventUseCaseDefinition :
    Function2<Scope, DefinitionParameters, TrackEventUseCase> {
    /**
     * Resolution fails here if either repository is not registered in the scope.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): TrackEventUseCase = TrackEventUseCase(
        trackingRepository = scope.get(),
        settingsRepository = scope.get()
    )

}

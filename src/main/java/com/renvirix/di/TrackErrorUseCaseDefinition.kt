/*
 * Creates a TrackErrorUseCase for Koin, resolving both the tracking and settings repositories from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.tracking.TrackErrorUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TrackErrorUseCaseDefinition :
    Function2<Scope, DefinitionParameters, TrackErrorUseCase> {
    /**
     * Each call yields a new instance, and the definition parameters are ignored.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): TrackErrorUseCase = TrackErrorUseCase(
        trackingRepository = scope.get(),
        settingsRepository = scope.get()
    )

}

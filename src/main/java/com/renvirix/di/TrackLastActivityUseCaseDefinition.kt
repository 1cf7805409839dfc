/*
 * Builds a TrackLastActivityUseCase for Koin, with the settings repository resolved from the scope
 * as its only dependency.
 */
package com.renvirix.di

import com.renvirix.domain.tracking.TrackLastActivityUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TrackLastActivityUseCaseDefinition :
    Function2<Scope, DefinitionParameters, TrackLastActivityUseCase> {
    /**
     * Builds a new object per call, and parameterHolder is never read.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): TrackLastActivityUseCase = TrackLastActivityUseCase(
        settingsRepository = scope.get(),
    )

}

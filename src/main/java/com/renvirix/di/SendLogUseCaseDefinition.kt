/*
 * Creates a SendLogUseCase for Koin whose single dependency, the tracking repository, is resolved
 * from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.tracking.SendLogUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SendLogUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SendLogUseCase> {
    /**
     * The definition parameters go unused.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): SendLogUseCase = SendLogUseCase(
        trackingRepository = scope.get(),
    )

}

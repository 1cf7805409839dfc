/*
 * Supplies Koin with an InitSyncWorkersUseCase that receives the settings repository resolved from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.domain.inventory.InitSyncWorkersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InitSyncWorkersUseCaseDefinition :
    Function2<Scope, DefinitionParameters, InitSyncWorkersUseCase> {
    /**
     * Builds a new instance on each call and ignores the definition parameters.
     */
    override fun invoke(
        scope: Scope,
        parameterHolder: DefinitionParameters
    ): InitSyncWorkersUseCase = InitSyncWorkersUseCase(
        settingsRepository = scope.get(),
    )

}

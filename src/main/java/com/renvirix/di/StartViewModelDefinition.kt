/*
 * Builds the launcher's view model from two container lookups: the token check and the current
 * inventory id flow.
 */
package com.renvirix.di

import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.presentation.screen.start.StartViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of the launcher's StartViewModel; it reads no caller parameters.
 */
internal object StartViewModelDefinition : Function2<Scope, DefinitionParameters, StartViewModel> {
    /**
     * Passed in StartViewModel's constructor order, token check first.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StartViewModel =
        StartViewModel(
            scope.get<CheckTokenUseCase>(),
            scope.get<CurrentInventoryIdFlowUseCase>(),
        )
}

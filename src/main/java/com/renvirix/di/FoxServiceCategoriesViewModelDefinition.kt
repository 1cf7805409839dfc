/*
 * Builds the service categories view model from three use cases resolved from the scope; the
 * caller supplies nothing to it.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetActiveRoleUseCase
import com.renvirix.domain.foxservices.GetServicesStatusUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.presentation.screen.foxservices.FoxServiceCategoriesViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FoxServiceCategoriesViewModelDefinition : Function2<Scope, DefinitionParameters, FoxServiceCategoriesViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): FoxServiceCategoriesViewModel {
        // The parameters argument is never read, so anything the caller passes is dropped. Each
        // scope.get throws if its use case has no definition reachable from this scope.
        return FoxServiceCategoriesViewModel(
            scope.get<GetActiveRoleUseCase>(),
            scope.get<CurrentInventoryFlowUseCase>(),
            scope.get<GetServicesStatusUseCase>()
        )
    }
}

/*
 * Creates a ChildClassInfoViewModel for Koin. The class-info use case and the current-inventory
 * flow use case are looked up in the scope by type, with no qualifier or parameters, and passed to
 * the constructor by position.
 */
package com.renvirix.di

import com.renvirix.domain.childclassinfo.GetChildClassInfoUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.presentation.screen.childclassinfo.ChildClassInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChildClassInfoViewModelDefinition : Function2<Scope, DefinitionParameters, ChildClassInfoViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChildClassInfoViewModel {
        return ChildClassInfoViewModel(
            scope.get(GetChildClassInfoUseCase::class, null, null),
            scope.get(CurrentInventoryFlowUseCase::class, null, null),
        )
    }
}

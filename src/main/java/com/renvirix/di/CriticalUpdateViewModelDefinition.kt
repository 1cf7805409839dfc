/*
 * Supplies a CriticalUpdateViewModel as a Koin definition. It needs no dependencies and ignores
 * both the scope and any passed parameters.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.systemmessage.CriticalUpdateViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CriticalUpdateViewModelDefinition : Function2<Scope, DefinitionParameters, CriticalUpdateViewModel> {
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): CriticalUpdateViewModel = CriticalUpdateViewModel()
}

/*
 * Returns a new UpgradePlanViewModel on each invocation as a Koin definition, using neither the
 * scope nor the parameters.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.purchase.blocker.UpgradePlanViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpgradePlanViewModelDefinition : Function2<Scope, DefinitionParameters, UpgradePlanViewModel> {
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): UpgradePlanViewModel = UpgradePlanViewModel()
}

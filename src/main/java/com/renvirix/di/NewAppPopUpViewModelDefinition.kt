/*
 * Builds a NewAppPopUpViewModel from two use cases resolved without qualifiers. No caller
 * parameters are read, so anything passed through DefinitionParameters is ignored. A missing
 * definition for either type makes Koin throw.
 */
package com.renvirix.di

import com.renvirix.domain.main.SetNeedShowTutorialUseCase
import com.renvirix.domain.main.SetNewAppPopUpShownUseCase
import com.renvirix.presentation.screen.start.NewAppPopUpViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewAppPopUpViewModelDefinition : Function2<Scope, DefinitionParameters, NewAppPopUpViewModel> {
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): NewAppPopUpViewModel = NewAppPopUpViewModel(`$this$viewModel`.get<SetNewAppPopUpShownUseCase>(null, null), `$this$viewModel`.get<SetNeedShowTutorialUseCase>(null, null))
}

/*
 * Provides an EditUsualMessageViewModel through a Koin definition function. It combines one String
 * passed by the caller with four message use cases resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.presentation.screen.message.usual.EditUsualMessageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditUsualMessageViewModelDefinition : Function2<Scope, DefinitionParameters, EditUsualMessageViewModel> {
	/**
	 * Only index 0 of the parameters is read, so any extra values the caller passes are ignored.
	 * Leaving out the first value makes elementAt throw.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): EditUsualMessageViewModel = EditUsualMessageViewModel(it.elementAt<String>(0, String::class), `$this$viewModel`.get<SaveMessageUseCase>(null, null), `$this$viewModel`.get<GetMessageUseCase>(null, null), `$this$viewModel`.get<SendMessageAfterSaveUseCase>(null, null), `$this$viewModel`.get<UpdateMessageUseCase>(null, null))
}

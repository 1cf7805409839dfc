/*
 * Builds an AddSmartClassChatParticipantsViewModel for Koin. It ignores both the scope and the
 * definition parameters, so every call returns a fresh instance that has no injected dependencies.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.participants.smartclass.AddSmartClassChatParticipantsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddSmartClassChatParticipantsViewModelDefinition : Function2<Scope, DefinitionParameters, AddSmartClassChatParticipantsViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): AddSmartClassChatParticipantsViewModel {
		return AddSmartClassChatParticipantsViewModel()
	}
}

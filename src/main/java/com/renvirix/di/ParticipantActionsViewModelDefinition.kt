/*
 * Builds a ParticipantActionsViewModel for Koin. It injects the use cases for changing a
 * participant's role and for removing someone from a conversation, and it ignores the definition
 * parameters.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.ChangeParticipantRoleUseCase
import com.renvirix.domain.conversations.RemoveFromConversationUseCase
import com.renvirix.presentation.screen.conversations.info.participant_actions.ParticipantActionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ParticipantActionsViewModelDefinition : Function2<Scope, DefinitionParameters, ParticipantActionsViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): ParticipantActionsViewModel {
		// Both dependencies are fetched by class from the same scope with no qualifier or
		// parameters, so both come from the default bindings for those types.
		return ParticipantActionsViewModel(
			changeParticipantRoleUseCase = scope.get(ChangeParticipantRoleUseCase::class, null, null),
			removeFromConversationUseCase = scope.get(RemoveFromConversationUseCase::class, null, null),
		)
	}
}

/*
 * Builds a ClassParticipantActionsViewModel for Koin and supplies the use case for removing a
 * group from a chat from the surrounding scope.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.smart_class.RemoveGroupFromChatUseCase
import com.renvirix.presentation.screen.conversations.info.class_participant_actions.ClassParticipantActionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ClassParticipantActionsViewModelDefinition : Function2<Scope, DefinitionParameters, ClassParticipantActionsViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): ClassParticipantActionsViewModel {
		// The use case is resolved by type alone, with no qualifier or parameters, so only the
		// default RemoveGroupFromChatUseCase binding is ever used.
		return ClassParticipantActionsViewModel(
			removeGroupFromChatUseCase = scope.get(RemoveGroupFromChatUseCase::class, null, null),
		)
	}
}

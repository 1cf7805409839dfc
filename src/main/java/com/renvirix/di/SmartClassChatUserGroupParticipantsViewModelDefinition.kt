/*
 * Builds a SmartClassChatUserGroupParticipantsViewModel for Koin from two positional String
 * parameters and one use case that fetches active users of a smart class chat user group.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupUsersUseCase
import com.renvirix.presentation.screen.conversations.info.participants.SmartClassChatUserGroupParticipantsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SmartClassChatUserGroupParticipantsViewModelDefinition : Function2<Scope, DefinitionParameters, SmartClassChatUserGroupParticipantsViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): SmartClassChatUserGroupParticipantsViewModel {
		// The parameter order is fixed: index 0 is the school class id and index 1 is the user
		// group id. Both are Strings, so if the caller passes them in the wrong order the code
		// still runs but uses the wrong ids.
		return SmartClassChatUserGroupParticipantsViewModel(
			schoolClassId = parameters.elementAt(0, String::class),
			userGroupId = parameters.elementAt(1, String::class),
			getActiveSmartClassChatUserGroupUsersUseCase = scope.get(GetActiveSmartClassChatUserGroupUsersUseCase::class, null, null),
		)
	}
}

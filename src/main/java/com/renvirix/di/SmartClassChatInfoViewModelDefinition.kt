/*
 * Builds a SmartClassChatInfoViewModel for Koin from one caller-supplied conversation id plus six
 * use cases from the scope. Those use cases close, open, delete and mute a conversation, set its
 * members read-only and read the current user as a flow. The id comes from the definition
 * parameters, while the scope provides all the other dependencies.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.conversations.ChangeIsConversationMutedUseCase
import com.renvirix.domain.conversations.CloseConversationUseCase
import com.renvirix.domain.conversations.DeleteConversationUseCase
import com.renvirix.domain.conversations.OpenConversationUseCase
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import com.renvirix.presentation.screen.conversations.info.SmartClassChatInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implements the Function2 shape that Koin uses for definitions, so the object itself can be
 * registered as the factory lambda.
 */
object SmartClassChatInfoViewModelDefinition : Function2<Scope, DefinitionParameters, SmartClassChatInfoViewModel> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): SmartClassChatInfoViewModel {
		// The conversation id must be the first positional parameter and a String, or parameter
		// lookup fails. The other arguments are resolved by type with no qualifier, so a missing
		// binding for any one of them aborts construction.
		return SmartClassChatInfoViewModel(
			conversationId = parameters.elementAt(0, String::class),
			closeConversationUseCase = scope.get(CloseConversationUseCase::class, null, null),
			openConversationUseCase = scope.get(OpenConversationUseCase::class, null, null),
			deleteConversationUseCase = scope.get(DeleteConversationUseCase::class, null, null),
			changeIsConversationMutedUseCase = scope.get(ChangeIsConversationMutedUseCase::class, null, null),
			setConversationMembersReadonlyUseCase = scope.get(SetConversationMembersReadonlyUseCase::class, null, null),
			getCurrentUserFlowUseCase = scope.get(GetCurrentUserFlowUseCase::class, null, null),
		)
	}
}

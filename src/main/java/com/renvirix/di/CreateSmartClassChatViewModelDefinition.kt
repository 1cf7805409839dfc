/*
 * Builds a CreateSmartClassChatViewModel for Koin. It injects a pair of use cases that read and
 * set whether the smart class chat info has been shown.
 */
package com.renvirix.di

import com.renvirix.domain.smartclasschat.IsSmartClassChatInfoShownUseCase
import com.renvirix.domain.smartclasschat.SetSmartClassChatInfoShownUseCase
import com.renvirix.presentation.screen.conversations.participants.smartclass.CreateSmartClassChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateSmartClassChatViewModelDefinition : Function2<Scope, DefinitionParameters, CreateSmartClassChatViewModel> {
	override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateSmartClassChatViewModel {
		// Each use case is resolved by type from the scope with no qualifier. A missing binding
		// for either one makes this definition fail when it runs.
		return CreateSmartClassChatViewModel(
			isSmartClassChatInfoShownUseCase = scope.get(IsSmartClassChatInfoShownUseCase::class, null, null),
			setSmartClassChatInfoShownUseCase = scope.get(SetSmartClassChatInfoShownUseCase::class, null, null),
		)
	}
}

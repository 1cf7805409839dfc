/*
 * Builds a ConversationsMoreDescriptionViewModel for Koin from one caller-supplied parameter and
 * takes nothing from the scope.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.more_description.ConversationsMoreDescriptionViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ConversationsMoreDescriptionViewModelDefinition : Function2<Scope, DefinitionParameters, ConversationsMoreDescriptionViewModel> {
	override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters
	): ConversationsMoreDescriptionViewModel {
		// The description is read as the first positional String parameter, so the caller must
		// pass it at index 0; a missing or non-String value makes creation fail.
		return ConversationsMoreDescriptionViewModel(
			description = parameters.elementAt(0, String::class),
		)
	}
}

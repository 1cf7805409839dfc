/*
 * Creates a CreateEditMessageViewModel as a Koin definition function, from two values the caller
 * passes and one use case resolved from the scope.
 */
package com.renvirix.di

import com.renvirix.data.enums.MessageType
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.screen.message.creation.CreateEditMessageViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateEditMessageViewModelDefinition : Function2<Scope, DefinitionParameters, CreateEditMessageViewModel> {
	/**
	 * The caller must pass a String first and a MessageType second. elementAt throws when an index
	 * is missing, so the order of the passed values is part of the contract.
	 */
	override fun invoke(`$this$viewModel`: Scope, it: DefinitionParameters): CreateEditMessageViewModel = CreateEditMessageViewModel(it.elementAt<String>(0, String::class), it.elementAt<MessageType>(1, MessageType::class), `$this$viewModel`.get<GetSchoolProhibitedPropertiesByIdUseCase>(null, null))
}

/*
 * Builds an AddConversationNameViewModel for Koin, resolving its one conversation-creation use
 * case from the container.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.CreateConversationUseCase
import com.renvirix.presentation.screen.conversations.name.add.AddConversationNameViewModel
import org.koin.core.definition.Definition

internal val AddConversationNameViewModelDefinition: Definition<AddConversationNameViewModel> = {
    AddConversationNameViewModel(
        get<CreateConversationUseCase>()
    )
}

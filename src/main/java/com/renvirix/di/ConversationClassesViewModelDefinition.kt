/*
 * Koin definition for a ConversationClassesViewModel that takes no caller parameters and resolves
 * both constructor arguments from the container.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.participants.filters.classes.ConversationClassesViewModel
import org.koin.core.definition.Definition

internal val ConversationClassesViewModelDefinition: Definition<ConversationClassesViewModel> = {
    ConversationClassesViewModel(
        get(),
        get(),
    )
}

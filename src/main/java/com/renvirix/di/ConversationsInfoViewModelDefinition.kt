/*
 * Builds a ConversationsInfoViewModel from a caller-supplied conversation id and eight further
 * arguments resolved from the container by their types.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.ConversationsInfoViewModel
import org.koin.core.definition.Definition

internal val ConversationsInfoViewModelDefinition: Definition<ConversationsInfoViewModel> = { (conversationId: String) ->
    ConversationsInfoViewModel(conversationId, get(), get(), get(), get(), get(), get(), get(), get())
}

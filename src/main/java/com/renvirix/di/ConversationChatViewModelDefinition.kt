/*
 * Builds a ConversationChatViewModel for Koin from a caller-supplied conversation id, with the
 * eleven remaining constructor arguments resolved from the container by type.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.chat.ConversationChatViewModel
import org.koin.core.definition.Definition

/**
 * The conversation id must be the first value passed in parametersOf.
 */
internal val ConversationChatViewModelDefinition: Definition<ConversationChatViewModel> = { (conversationId: String) ->
    ConversationChatViewModel(
        conversationId,
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
    )
}

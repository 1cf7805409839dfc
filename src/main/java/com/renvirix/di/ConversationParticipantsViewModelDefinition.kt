/*
 * Builds a ConversationParticipantsViewModel from the caller-supplied conversation id alone; no
 * container dependencies are passed to its constructor.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.participants.ConversationParticipantsViewModel
import org.koin.core.definition.Definition

internal val ConversationParticipantsViewModelDefinition: Definition<ConversationParticipantsViewModel> =
    { (conversationId: String) ->
        ConversationParticipantsViewModel(conversationId)
    }

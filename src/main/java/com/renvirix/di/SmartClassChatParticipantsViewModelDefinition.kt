/*
 * Builds a SmartClassChatParticipantsViewModel from the conversation id alone, passed as the
 * single positional parameter, with nothing resolved from the container.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.participants.SmartClassChatParticipantsViewModel
import org.koin.core.definition.Definition

internal val SmartClassChatParticipantsViewModelDefinition: Definition<SmartClassChatParticipantsViewModel> =
    { (conversationId: String) ->
        SmartClassChatParticipantsViewModel(conversationId)
    }

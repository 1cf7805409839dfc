/*
 * Builds an EditConversationParticipantsViewModel for one conversation from an id the caller
 * supplies and use cases that read its active participants and add new ones.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.AddConversationParticipantsUseCase
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.presentation.screen.conversations.participants.edit.EditConversationParticipantsViewModel
import org.koin.core.definition.Definition

/**
 * The conversation id is taken from the first Koin parameter, so callers must supply it as a
 * String.
 */
internal val EditConversationParticipantsViewModelDefinition: Definition<EditConversationParticipantsViewModel> =
    { (conversationId: String) ->
        EditConversationParticipantsViewModel(
            conversationId,
            get<GetActiveConversationParticipantsUseCase>(),
            get<AddConversationParticipantsUseCase>()
        )
    }

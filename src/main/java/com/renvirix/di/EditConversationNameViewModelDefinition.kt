/*
 * Builds an EditConversationNameViewModel for one conversation from an id the caller supplies and
 * use cases that load and edit that conversation.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.EditConversationUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.presentation.screen.conversations.name.edit.EditConversationNameViewModel
import org.koin.core.definition.Definition

/**
 * The id comes from the first Koin parameter, so callers must pass it as a String when they
 * request this view model.
 */
internal val EditConversationNameViewModelDefinition: Definition<EditConversationNameViewModel> =
    { (conversationId: String) ->
        EditConversationNameViewModel(
            conversationId,
            get<GetConversationByIdUseCase>(),
            get<EditConversationUseCase>()
        )
    }

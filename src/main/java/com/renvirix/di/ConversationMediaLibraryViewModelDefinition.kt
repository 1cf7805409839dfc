/*
 * Builds a ConversationMediaLibraryViewModel from a caller-supplied conversation id, read as the
 * first positional parameter, and three dependencies that Koin resolves by type.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.media_library.ConversationMediaLibraryViewModel
import org.koin.core.definition.Definition

internal val ConversationMediaLibraryViewModelDefinition: Definition<ConversationMediaLibraryViewModel> =
    { (conversationId: String) ->
        ConversationMediaLibraryViewModel(
            conversationId,
            get(),
            get(),
            get(),
        )
    }

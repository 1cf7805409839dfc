/*
 * Builds a ConversationFilesPreviewViewModel from four positional caller parameters plus three
 * dependencies resolved from the container.
 */
package com.renvirix.di

import com.renvirix.presentation.screen.conversations.info.preview.ConversationFilesPreviewViewModel
import org.koin.core.definition.Definition

internal val ConversationFilesPreviewViewModelDefinition: Definition<ConversationFilesPreviewViewModel> =
    { (conversationId: String, parentId: String?, initItemPosition: Int, showDeleteAction: Boolean) ->
        ConversationFilesPreviewViewModel(
            conversationId,
            parentId.orEmpty(),
            initItemPosition,
            showDeleteAction,
            get(),
            get(),
            get(),
        )
    }

package com.renvirix.di

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.presentation.screen.conversations.chat.files.ConversationSendFilesViewModel
import org.koin.core.definition.Definition

/**
 * Parameters are read by position, so parametersOf must supply conversationId, parentId and file
 * in this order.
 */
internal val ConversationSendFilesViewModelDefinition: Definition<ConversationSendFilesViewModel> =
    { (conversationId: String, parentId: String, file: AttachmentFile) ->
        ConversationSendFilesViewModel(
            conversationId,
            parentId,
            file,
            get(),
        )
    }

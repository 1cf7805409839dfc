package com.renvirix.di

import com.renvirix.data.entities.AttachmentFile
import com.renvirix.presentation.screen.conversations.chat.files.ConversationSendFilesViewModel
import org.koin.core.definition.Definition

/**
 * Parameters are read by position, so parametersOf must supply conversationId, the draft text and
 * the file in this order.
 */
internal val ConversationSendFilesViewModelDefinition: Definition<ConversationSendFilesViewModel> =
    { (conversationId: String, text: String, file: AttachmentFile) ->
        ConversationSendFilesViewModel(
            conversationId,
            text,
            file,
            get(),
        )
    }

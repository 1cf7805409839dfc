package com.renvirix.presentation.screen.conversations.info.preview

/**
 * A request to open the file preview: the files of message [messageId] of the conversation (all
 * its files when null), starting at [index]; admins may delete files there.
 */
data class OpenFilesPager(
    val conversationId: String,
    val messageId: String?,
    val index: Int,
    val isAdmin: Boolean
)

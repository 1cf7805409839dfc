package com.renvirix.data.entities

/**
 * A message with what its detail screen loads along with it: whether it has attachments and,
 * once loaded, the attachment files.
 */
class MessagesInfo {
    lateinit var message: Messages
    var hasFiles: Boolean = false
    var files: List<AttachmentFile> = emptyList()
}

package com.renvirix.presentation.screen.classregister.entry

/** A downloaded attachment to open or save: where it lies and its file name with extension. */
data class DownloadConversationAttachmentInfo(
    val path: String,
    val fullFileName: String,
)

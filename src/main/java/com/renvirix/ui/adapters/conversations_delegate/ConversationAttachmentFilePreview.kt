package com.renvirix.ui.adapters.conversations_delegate

import com.bumptech.glide.load.model.GlideUrl
import java.util.Date

/**
 * A file in a conversation's media library: who uploaded it and when, its preview image (null when
 * the server has none), its extension (for the file-type icon) and whether the user uploaded it.
 */
data class ConversationAttachmentFilePreview(
    val id: String,
    val name: String,
    val createdBy: String,
    val createdAt: Date,
    val data: GlideUrl?,
    val extension: String,
    val byUser: Boolean
)

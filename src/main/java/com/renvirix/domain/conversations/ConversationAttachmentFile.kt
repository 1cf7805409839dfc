package com.renvirix.domain.conversations

import com.bumptech.glide.load.model.GlideUrl
import com.renvirix.data.entities.AttachmentFile
import kotlinx.coroutines.Deferred

/**
 * A file of a conversation as the preview pager shows it: its preview image (null when the server
 * has none), whether the user uploaded it, and its download, which starts when [file] is awaited.
 */
data class ConversationAttachmentFile(
    val id: String,
    val name: String,
    val preview: GlideUrl?,
    val byUser: Boolean,
    val file: Deferred<AttachmentFile>
)

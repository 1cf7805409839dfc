package com.renvirix.presentation.screen.classregister.entry.attachments.adapter

import java.util.Date

/**
 * One attachment of a class register entry as the attachment list shows it. [id] is the server's
 * id, null for a file added on the device and not yet sent; such a file is known by
 * [attachmentPath]. [fileSize] is in bytes.
 */
data class ClassRegisterAttachmentModel(
    val id: String?,
    val filename: String,
    val fileSize: Long,
    val createdByName: String,
    val createdOnDate: Date,
    val extension: String,
    val isOwner: Boolean,
    val attachmentPath: String? = null,
)

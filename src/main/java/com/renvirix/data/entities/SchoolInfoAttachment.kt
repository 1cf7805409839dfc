package com.renvirix.data.entities

import com.bumptech.glide.load.model.GlideUrl

/**
 * A file attached to a school info item, as the item's attachments JSON lists it.
 */
data class SchoolInfoAttachedFile(
    val id: String,
    val name: String? = null,
    val size: Long = 0,
    val hasPreview: Boolean = false,
)

/**
 * An attachment of a school info item ready to show: previewUrl is null when it has no preview.
 */
data class SchoolInfoAttachment(
    val id: String,
    val name: String,
    val size: Long,
    val previewUrl: GlideUrl?,
)

fun SchoolInfoAttachedFile.toSchoolInfoAttachment(previewUrl: GlideUrl?): SchoolInfoAttachment =
    SchoolInfoAttachment(id, name.orEmpty(), size, previewUrl)

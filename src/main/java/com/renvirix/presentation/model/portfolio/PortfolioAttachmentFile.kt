package com.renvirix.presentation.model.portfolio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A downloaded portfolio file opened in the preview: its id, its name, where it lies on the
 * device, and whether it sits in the "All Uploads" folder.
 */
@Parcelize
data class PortfolioAttachmentFile(
    val id: String,
    val parentItemId: String?,
    val name: String,
    val filePath: String,
    val isInAllUploads: Boolean,
) : Parcelable {
    /** The extension without the dot, taken from the name, or "". */
    val extension: String
        get() = name.substringAfterLast('.', "")

    val isImage: Boolean
        get() = extension.lowercase() in IMAGE_EXTENSIONS

    private companion object {
        val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
    }
}

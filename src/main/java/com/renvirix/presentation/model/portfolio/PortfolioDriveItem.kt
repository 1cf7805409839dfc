package com.renvirix.presentation.model.portfolio

import com.bumptech.glide.load.model.GlideUrl
import com.renvirix.data.entities.FoxDriveItems
import java.io.Serializable
import java.util.Date

/**
 * A portfolio entry (a folder or a file) as the portfolio screens show it. The "All Uploads"
 * folder is flagged with isAllUploads and carries no full path.
 */
data class PortfolioDriveItem(
    val id: String,
    val parentItemId: String?,
    val pupilId: String?,
    val schoolClassId: String?,
    val name: String?,
    val fullPath: String?,
    val creatorName: String?,
    val size: Long,
    val updatedAt: Date,
    val itemType: String,
    val itemSubType: String,
    val accessType: AccessType,
    val hasShareLinks: Boolean,
    val isSharingAllowed: Boolean,
    val hasPreview: Boolean,
    val previewUrl: GlideUrl?,
    val isAllUploads: Boolean,
) {
    val isFolder: Boolean get() = itemType.equals(FOLDER_TYPE, ignoreCase = true)

    /** A file with content of its own, not a link or a note. */
    val isRealFile: Boolean
        get() = !isFolder &&
            !itemSubType.equals(LINK_SUB_TYPE, ignoreCase = true) &&
            !itemSubType.equals(NOTE_SUB_TYPE, ignoreCase = true)

    /** The name without the extension of a real file; folders, links and notes keep it whole. */
    val nameWithoutExtension: String?
        get() {
            val itemName = name ?: return null
            val dot = itemName.lastIndexOf('.')
            return if (isRealFile && dot > 0) itemName.substring(0, dot) else itemName
        }

    @JvmName("checkIsFolder")
    fun isFolder(): Boolean = isFolder

    enum class AccessType(val value: String) : Serializable {
        FULL("Full"),
        READ_ONLY("ReadOnly");

        companion object {
            /** Null or unknown values give READ_ONLY. */
            @JvmStatic
            fun get(value: String?): AccessType =
                values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: READ_ONLY
        }
    }

    private companion object {
        const val FOLDER_TYPE = "Folder"
        const val LINK_SUB_TYPE = "Link"
        const val NOTE_SUB_TYPE = "Note"
    }
}

fun FoxDriveItems.toPortfolioDriveItem(
    previewUrl: GlideUrl? = null,
    isAllUploads: Boolean = false
): PortfolioDriveItem = PortfolioDriveItem(
    id = id,
    parentItemId = parentItemId,
    pupilId = pupilId,
    schoolClassId = schoolClassId,
    name = name,
    fullPath = fullPath,
    creatorName = creatorName,
    size = size,
    updatedAt = lastEditedDate,
    itemType = itemType,
    // A file that is neither a link nor a note comes without a subtype (null), though the stored
    // entry declares a string.
    itemSubType = (itemSubType as String?).orEmpty(),
    accessType = PortfolioDriveItem.AccessType.get(accessType),
    hasShareLinks = hasShareLinks,
    isSharingAllowed = isSharingAllowed,
    hasPreview = hasPreview,
    previewUrl = if (hasPreview) previewUrl else null,
    isAllUploads = isAllUploads,
)

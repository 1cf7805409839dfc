package com.renvirix.presentation.model.foxdrive

import com.bumptech.glide.load.model.GlideUrl
import com.renvirix.data.entities.FoxDriveItems
import java.util.Date

/**
 * A drive entry as the drive screens show it: a folder, or a file (which may be a link or a
 * note). isParent tells that the entry is seen in the parent role.
 */
data class FoxDriveItem(
    val id: String,
    val parentItemId: String?,
    val pupilId: String?,
    val schoolClassId: String?,
    val name: String,
    val fullPath: String?,
    val creatorId: String,
    val creatorName: String?,
    val size: Long,
    val updatedAt: Date,
    val itemType: ItemType,
    val itemSubType: ItemSubType,
    val accessType: AccessType,
    val parentsAccessType: AccessType?,
    val teachersAccessType: AccessType?,
    val numberOfParticipants: Int,
    val numberOfParticipantsShared: Int,
    val countEntriesInside: Int,
    val isShared: Boolean,
    val isSharingAllowed: Boolean,
    val hasPreview: Boolean,
    val previewUrl: GlideUrl?,
    val isParent: Boolean,
) {
    val isFolder: Boolean get() = itemType == ItemType.FOLDER
    val isFile: Boolean get() = itemType == ItemType.FILE

    /** A file with content of its own, not a link or a note. */
    val isRealFile: Boolean
        get() = isFile && itemSubType != ItemSubType.LINK && itemSubType != ItemSubType.NOTE

    /** The class drive's own root folder: it has no path of its own. */
    val isRoot: Boolean get() = isFolder && (fullPath.isNullOrEmpty() || fullPath == "/")

    val isSubmission: Boolean get() = itemSubType == ItemSubType.SUBMISSION_FOLDER

    /** Parents may add files to submission folders and to folders they have full access to. */
    val allowUploadForPupil: Boolean
        get() = isFolder && (isSubmission || parentsAccessType == AccessType.FULL)

    /** The name without the extension of a real file; links, notes and folders keep it whole. */
    val nameWithoutExtension: String
        get() = if (isRealFile && name.lastIndexOf('.') > 0) name.substring(0, name.lastIndexOf('.')) else name

    /** ".ext" of a real file, or "". */
    val extensionWithDot: String
        get() = if (isRealFile && name.lastIndexOf('.') > 0) name.substring(name.lastIndexOf('.')) else ""

    @JvmName("checkIsFolder")
    fun isFolder(): Boolean = isFolder

    fun isNote(): Boolean = isFile && itemSubType == ItemSubType.NOTE

    fun isLink(): Boolean = isFile && itemSubType == ItemSubType.LINK

    /** Folders sort before files. */
    enum class ItemType(val value: String) {
        FOLDER("Folder"),
        FILE("File");

        companion object {
            @JvmStatic
            fun get(value: String?): ItemType =
                values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: FILE
        }
    }

    enum class ItemSubType(val value: String) {
        NONE(""),
        LINK("Link"),
        NOTE("Note"),
        PORTFOLIO("Portfolio"),
        SUBMISSION_FOLDER("SubmissionFolder");

        companion object {
            @JvmStatic
            fun get(value: String?): ItemSubType =
                values().firstOrNull { it != NONE && it.value.equals(value, ignoreCase = true) } ?: NONE
        }
    }

    enum class AccessType(val value: String) {
        FULL("Full"),
        READ_ONLY("ReadOnly");

        companion object {
            /** Null or unknown values give null. */
            @JvmStatic
            fun get(value: String?): AccessType? =
                values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}

/**
 * Maps a stored drive entry. Entries without access information count as read-only. The server
 * sends no entry count, so a folder counts as holding entries when it has sub-folders, a size or
 * participants sharing it.
 */
fun FoxDriveItems.toFoxDriveItem(isParent: Boolean, previewUrl: GlideUrl? = null): FoxDriveItem {
    val type = FoxDriveItem.ItemType.get(itemType)
    return FoxDriveItem(
        id = id,
        parentItemId = parentItemId,
        // The server sends an entry of the whole class with no pupil (null), though the stored
        // entry declares a string: it is the class's ("").
        pupilId = (pupilId as String?).orEmpty(),
        schoolClassId = schoolClassId,
        name = name,
        fullPath = fullPath,
        creatorId = createdBy,
        creatorName = creatorName,
        size = size,
        updatedAt = lastEditedDate,
        itemType = type,
        itemSubType = FoxDriveItem.ItemSubType.get(itemSubType),
        accessType = FoxDriveItem.AccessType.get(accessType) ?: FoxDriveItem.AccessType.READ_ONLY,
        parentsAccessType = FoxDriveItem.AccessType.get(parentsAccessType),
        teachersAccessType = FoxDriveItem.AccessType.get(teachersAccessType),
        numberOfParticipants = numberOfParticipants,
        numberOfParticipantsShared = if (hasShareLinks) numberOfParticipants else 0,
        countEntriesInside = if (type == FoxDriveItem.ItemType.FOLDER && (hasSubFolders || size > 0)) 1 else 0,
        isShared = hasShareLinks,
        isSharingAllowed = isSharingAllowed,
        hasPreview = hasPreview,
        previewUrl = previewUrl,
        isParent = isParent,
    )
}

/*
 * Holds one drive item's record as a mutable data class, with audit fields first and the item's
 * own details after, so equality, hashing and copy cover every constructor field.
 */
package com.renvirix.data.entities

import java.util.Date
import java.util.UUID

/**
 * Gson reads the JSON key "deleted" into isDeleted. createdBy and updatedBy default to the nil
 * UUID's string form. parentItemId is the only nullable field.
 */
data class FoxDriveItems (
    var id: String,
    @com.google.gson.annotations.SerializedName("deleted") var isDeleted: Boolean = false,
    var version: String,
    var createdBy: String = UUID(0, 0).toString(),
    var updatedBy: String = UUID(0, 0).toString(),
    var createdAt: Date,
    var updatedAt: Date,
    var isActive: Boolean = true,

    var name: String,
    var fullPath: String,
    var creatorName: String,
    var itemType: String,
    var itemSubType: String,
    var teachersAccessType: String,
    var parentsAccessType: String,
    var numberOfParticipants: Int = 0,
    var size: Long = 0,
    var lastEditedDate: Date,
    var parentItemId: String?,
    var schoolClassId: String,
    var pupilId: String,
    var accessType: String,
    var hasPreview: Boolean = false,
    var hasShareLinks: Boolean = false,
    var isSharingAllowed: Boolean = false,
    var hasSubFolders: Boolean = false,
)

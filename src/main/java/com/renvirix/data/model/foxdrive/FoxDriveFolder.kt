package com.renvirix.data.model.foxdrive

/**
 * Request body for creating or editing a drive folder (Gson, sent with nulls). Null id lists and
 * permissions leave the members and permissions unchanged on edit.
 */
data class FoxDriveFolder(
    val id: String,
    val parentId: String?,
    val name: String,
    val teacherIds: List<String>?,
    val pupilIds: List<String>?,
    val parentsPermission: String?,
    val teachersPermission: String?,
    val isSubmission: Boolean,
    val classId: String,
    val hasShareLinks: Boolean,
    val isSharingAllowed: Boolean
)

package com.renvirix.data.model.foxdrive

/**
 * A text note stored in the drive.
 */
data class FoxDriveNote(
    val name: String,
    val content: String
)

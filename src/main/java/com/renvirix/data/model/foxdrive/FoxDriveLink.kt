package com.renvirix.data.model.foxdrive

/**
 * A link stored in the drive: its title, the address and an optional description.
 */
data class FoxDriveLink(
    val name: String,
    val url: String,
    val description: String?
)

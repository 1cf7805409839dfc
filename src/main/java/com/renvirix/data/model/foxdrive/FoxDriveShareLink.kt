package com.renvirix.data.model.foxdrive

/**
 * A share link of a drive folder. The link key identifies it; whoever opens it may import the
 * folder only when isImportAllowed is set.
 */
data class FoxDriveShareLink(
    val linkKey: String,
    val url: String?,
    val isImportAllowed: Boolean
)

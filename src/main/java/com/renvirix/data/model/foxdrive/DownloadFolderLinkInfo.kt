package com.renvirix.data.model.foxdrive

/**
 * Where a prepared folder download can be fetched, and the file's name (possibly with a path).
 */
data class DownloadFolderLinkInfo(
    val location: String,
    val fileName: String
)

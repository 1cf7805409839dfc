package com.renvirix.presentation.model.foxdrive

/**
 * A file to download: its address, the headers the request needs and the name to save it under.
 */
data class DownloadInfo(
    val url: String,
    val headers: List<Header>,
    val fileName: String
) {
    data class Header(
        val key: String,
        val value: String
    )
}

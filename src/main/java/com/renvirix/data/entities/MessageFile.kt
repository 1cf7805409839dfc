package com.renvirix.data.entities

/**
 * A file attached to a message on the server: its name and size in bytes.
 */
data class MessageFile(
    var name: String = "",
    var size: Long = 0,
)

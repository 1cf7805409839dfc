package com.renvirix.data.entities

/**
 * The text that goes with files uploaded to a conversation message.
 */
data class SendFileMessageBody(
    val content: String?,
    val organizationId: String,
)

package com.renvirix.data.entities

import java.io.Serializable

/**
 * The message a composing screen starts from (null for a new message).
 */
data class SendMessageInfo(
    var message: Messages? = null,
) : Serializable

package com.renvirix.data.entities

/**
 * How far the current user may take part in a conversation: it is closed, read only for them, or
 * open.
 */
enum class ConversationOpenLevel {
    IS_CLOSED,
    IS_READ_ONLY,
    IS_ACTIVE,
}

package com.renvirix.data.entities

/**
 * Whether conversations are switched on for an organization, and whether the user has unread
 * conversations there.
 */
data class ConversationsStatus(
    var isEnabled: Boolean = false,
    var hasUnreadMessages: Boolean = false,
)

package com.renvirix.data.entities

/**
 * Whether the class or pupil has unread messages, and how many.
 */
data class UnreadMessageInfo(
    var hasUnreadMessages: Boolean = false,
    var unreadMessagesCount: Int = 0,
)

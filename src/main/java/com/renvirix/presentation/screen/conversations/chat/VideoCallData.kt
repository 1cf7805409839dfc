package com.renvirix.presentation.screen.conversations.chat

/**
 * What the chat screen needs to open the conversation's video room: the conversation, the pupil
 * the user acts for (null when none), whether the conversation is closed and whether the school
 * allows video calls.
 */
data class VideoCallData(
    val conversationId: String,
    val pupilId: String?,
    val isConversationClosed: Boolean,
    val hasVideoCalls: Boolean
)

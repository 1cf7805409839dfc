package com.renvirix.presentation.model.meeting

/**
 * What a video call belongs to: a message (event) or a conversation.
 */
enum class VideoConferenceType {
    MESSAGE,
    CONVERSATION
}

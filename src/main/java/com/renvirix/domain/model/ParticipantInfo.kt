package com.renvirix.domain.model

import com.renvirix.data.entities.ConversationUserRole

/**
 * A participant picked in a conversation's member list: the conversation, the participant's
 * user id and the role they hold now.
 */
data class ParticipantInfo(
    val conversationId: String,
    val participantId: String,
    val role: ConversationUserRole?,
)

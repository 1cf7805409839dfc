package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.data.entities.ConversationOpenLevel
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.model.conversations.ConversationInfo

/**
 * How far the user may take part in the conversation: a closed conversation is IS_CLOSED for
 * everyone; an open one is IS_READ_ONLY for a read-only member, and for every member but the
 * admins when replies are disabled ([ConversationInfo.isReadOnlyForMembers]); IS_ACTIVE otherwise.
 */
val ConversationInfo.openLevel: ConversationOpenLevel
    get() = when {
        isClosed -> ConversationOpenLevel.IS_CLOSED
        conversationUserRole == ConversationUserRole.READ_ONLY -> ConversationOpenLevel.IS_READ_ONLY
        isReadOnlyForMembers && conversationUserRole != ConversationUserRole.ADMIN -> ConversationOpenLevel.IS_READ_ONLY
        else -> ConversationOpenLevel.IS_ACTIVE
    }

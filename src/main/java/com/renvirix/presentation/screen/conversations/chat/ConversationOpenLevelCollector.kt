/*
 * Maps each conversation info to one open level and forwards it to the wrapped collector.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.data.entities.ConversationOpenLevel
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.model.conversations.ConversationInfo

import kotlinx.coroutines.flow.FlowCollector

class ConversationOpenLevelCollector(
    private val collector: FlowCollector<ConversationOpenLevel>
) : FlowCollector<ConversationInfo> {

    override suspend fun emit(value: ConversationInfo) {
        // Closed wins over role, so a closed read-only conversation yields IS_CLOSED, not
        // IS_READ_ONLY.
        val result: ConversationOpenLevel = if (value.isClosed) {
            ConversationOpenLevel.IS_CLOSED
        } else {
            // Any role other than READ_ONLY on an open conversation counts as active.
            if (value.conversationUserRole == ConversationUserRole.READ_ONLY) {
                ConversationOpenLevel.IS_READ_ONLY
            } else {
                ConversationOpenLevel.IS_ACTIVE
            }
        }

        collector.emit(result)
    }

}

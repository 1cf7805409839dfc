/*
 * Maps each conversation info to its hasUserGroups flag and forwards that boolean to the wrapped
 * collector, one per emission.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.data.model.conversations.ConversationInfo

import kotlinx.coroutines.flow.FlowCollector

class UserGroupsCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ConversationInfo> {

    override suspend fun emit(value: ConversationInfo) {
        collector.emit(value.hasUserGroups)
    }

}

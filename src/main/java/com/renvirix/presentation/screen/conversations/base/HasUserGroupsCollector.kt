/*
 * Emits only the hasUserGroups flag of each upstream ConversationInfo.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.data.model.conversations.ConversationInfo
import kotlinx.coroutines.flow.FlowCollector

internal class HasUserGroupsCollector<T>(
    private val collector: FlowCollector<Any?>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values that are not ConversationInfo throw ClassCastException.
        val hasUserGroups = (value as ConversationInfo).hasUserGroups
        collector.emit(hasUserGroups)
    }
}

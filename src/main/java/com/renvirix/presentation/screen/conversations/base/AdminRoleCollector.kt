/*
 * Maps each upstream ConversationInfo to a Boolean flag that is true only when its
 * conversationUserRole equals ADMIN, then emits that flag.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.model.conversations.ConversationInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AdminRoleCollector<T>(
    private val collector: FlowCollector<Any?>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a ConversationInfo fails the cast with ClassCastException.
        val isAdmin = (value as ConversationInfo).conversationUserRole == ConversationUserRole.ADMIN
        collector.emit(isAdmin)
    }
}

/*
 * Emits only the element count of each incoming list; an empty list gives zero.
 */
package com.renvirix.presentation.screen.conversations.participants

import kotlinx.coroutines.flow.FlowCollector

class ConversationParticipantsCollector2(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<*>> {

    override suspend fun emit(value: List<*>) {
        collector.emit(value.size)
    }
}

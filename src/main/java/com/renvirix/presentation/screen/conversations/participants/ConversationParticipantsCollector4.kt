/*
 * Emits the size of each incoming set, where equal elements have already collapsed into one.
 */
package com.renvirix.presentation.screen.conversations.participants

import kotlinx.coroutines.flow.FlowCollector

class ConversationParticipantsCollector4(
    private val collector: FlowCollector<Int>
) : FlowCollector<Set<*>> {

    override suspend fun emit(value: Set<*>) {
        collector.emit(value.size)
    }
}

/*
 * Replaces each incoming list with its size, so an empty list emits zero downstream.
 */
package com.renvirix.presentation.screen.conversations.participants

import kotlinx.coroutines.flow.FlowCollector

class ConversationParticipantsCollector1(
    private val collector: FlowCollector<Int>
) : FlowCollector<List<*>> {

    override suspend fun emit(value: List<*>) {
        collector.emit(value.size)
    }
}

/*
 * Emits at most the first four elements of each upstream list; take(4) on a two-item list returns
 * both items.
 */
package com.renvirix.presentation.screen.conversations.base

import kotlinx.coroutines.flow.FlowCollector

internal class FirstFourParticipantsCollector<T>(
    private val collector: FlowCollector<Any?>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val list = (value as List<*>).take(4)
        collector.emit(list)
    }
}

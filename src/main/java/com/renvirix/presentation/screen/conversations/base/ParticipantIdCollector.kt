/*
 * Reduces each upstream Users value to its id and emits only that id.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.data.entities.Users
import kotlinx.coroutines.flow.FlowCollector

internal class ParticipantIdCollector<T>(
    private val collector: FlowCollector<Any?>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any other value type throws ClassCastException at this cast.
        val id = (value as Users).id
        collector.emit(id)
    }
}

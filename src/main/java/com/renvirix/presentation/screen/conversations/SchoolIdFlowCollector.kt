/*
 * Forwards each emitted value's schoolId to the wrapped String collector by casting the value to
 * CurrentInventory; any other type throws ClassCastException.
 */
package com.renvirix.presentation.screen.conversations

import com.renvirix.domain.model.CurrentInventory
import kotlinx.coroutines.flow.FlowCollector

class SchoolIdFlowCollector<T>(
    private val collector: FlowCollector<String>,
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as CurrentInventory).schoolId)
    }
}

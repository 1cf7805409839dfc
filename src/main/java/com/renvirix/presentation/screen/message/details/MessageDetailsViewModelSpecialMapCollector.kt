/*
 * Turns each emitted value into a Boolean, passing on true for a non-null Messages and false for
 * null.
 */
package com.renvirix.presentation.screen.message.details

import com.renvirix.data.entities.Messages
import kotlinx.coroutines.flow.FlowCollector

class MessageDetailsViewModelSpecialMapCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        return collector.emit((value as Messages?) != null)
    }
}

/*
 * Forwards the payload of each successful result downstream, typed as Any?.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector

class SuccessValueCollector<T>(
    private val collector: FlowCollector<Any?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any value that is not a success makes this cast throw.
        collector.emit((value as Result.Success<*>).value)
    }

}

/*
 * Wraps a flow collector so that only Result.Success values reach it, while every other value is
 * silently dropped.
 */
package com.renvirix.presentation.screen.conversations

import com.renvirix.domain.model.Result

import kotlinx.coroutines.flow.FlowCollector

class SuccessFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is Result.Success<*>) {
            collector.emit(value)
        }
    }
}

package com.renvirix.presentation.screen.conversations.participants.filters.classes

import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] that processes a list of items and emits a boolean indicating
 * whether the list is not empty.
 *
 * This collector checks the given list and forwards a `true` value if it contains any
 * elements, or `false` if it is empty.
 *
 * @param T The type of items in the list.
 * @property collector The delegate collector that receives the boolean result.
 */
class ClassListNotEmptyCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<List<T>> {

    /**
     * T has no upper bound here, so a list holding only nulls still counts as non-empty and
     * forwards true.
     */
    override suspend fun emit(value: List<T>) {
        collector.emit(value.isNotEmpty())
    }
}

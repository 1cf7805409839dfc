package com.renvirix.presentation.screen.conversations.participants.filters.classes

import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom collector that transforms the emitted value from a list of classes
 * into a Boolean indicating whether the list is empty.
 *
 * @param T The type of elements in the list (must be a subtype of [Any]).
 * @property collector The downstream [FlowCollector] that receives the transformed Boolean value.
 */
class ClassListEmptyCollector<T : Any>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<List<T>> {

    /**
     * Emits the emptiness of the list to the downstream collector.
     *
     * @param value The list of items to check.
     */
    override suspend fun emit(value: List<T>) {
        // One Boolean is sent per upstream list, so an empty list gives true. Equal results in a
        // row are all forwarded, not filtered.
        collector.emit(value.isEmpty())
    }
}

package com.renvirix.presentation.screen.conversations.participants.smartclass

import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] that transforms a stream of numbers into boolean values.
 *
 * Specifically, it checks whether each emitted value is **greater than 0**.
 * If the value is greater than 0, it emits `true` to the downstream collector;
 * otherwise, it emits `false`.
 *
 * ### Example
 * ```
 * val flow = flowOf(0, 5, -3, 10)
 * flow.collect(PositiveCountCollector(finalCollector))
 * // finalCollector receives: [false, true, false, true]
 * ```
 *
 * @param collector The downstream [FlowCollector] that will receive the transformed boolean values.
 */
class PositiveCountCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Int> {

    /**
     * Emits `true` if [value] is greater than 0, otherwise `false`.
     *
     * @param value The incoming [Int] value from the upstream Flow.
     */
    override suspend fun emit(value: Int) {
        // The check is strictly greater than zero, so zero and negative counts both give false.
        // For example, 0 gives false, -3 gives false and 1 gives true.
        collector.emit(value > 0)
    }
}

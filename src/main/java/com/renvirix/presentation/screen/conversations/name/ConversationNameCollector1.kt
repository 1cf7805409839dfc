/*
 * Emits false for an empty string and true for any other, including whitespace.
 */
package com.renvirix.presentation.screen.conversations.name

import kotlinx.coroutines.flow.FlowCollector

class ConversationNameCollector1(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        collector.emit(value.isNotEmpty())
    }
}

/*
 * Loads the conversation whose id was fixed at construction each time an upstream Boolean arrives,
 * passes that Boolean as expandDescending, and emits the use case result.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.domain.conversations.GetConversationByIdUseCase
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationByIdCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val viewModel: BaseConversationViewModel,
    private val conversationId: String
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Upstream must emit Booleans; any other type throws ClassCastException here.
        val expandDescending = value as Boolean
        val params = GetConversationByIdUseCase.Params(conversationId, expandDescending)

        val result = viewModel.getConversationByIdUseCase.invoke(params)
        collector.emit(result)
    }
}

/*
 * Re-fetches the active participants of the view model's conversation each time an upstream value
 * arrives, and emits the use case result downstream. Each call reads conversationId from the view
 * model again, so it always uses the current value.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveParticipantsCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val viewModel: BaseConversationParticipantsViewModel,
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The emitted value only triggers a reload; it is not passed on
        value as Boolean

        val params = GetActiveConversationParticipantsUseCase.Params(
            viewModel.conversationId,
            true
        )
        // emit suspends until the use case returns, so the next upstream value waits for this
        // fetch.
        val result = viewModel.getActiveConversationParticipantsUseCase.invoke(params)
        collector.emit(result)
    }
}

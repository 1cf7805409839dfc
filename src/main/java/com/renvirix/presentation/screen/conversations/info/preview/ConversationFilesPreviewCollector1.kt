/*
 * Unwraps each Result.Success.Value by emitting only its value field downstream, dropping the
 * wrapper itself.
 */
package com.renvirix.presentation.screen.conversations.info.preview

import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.FlowCollector

class ConversationFilesPreviewCollector1(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Result.Success.Value<*>> {

    override suspend fun emit(value: Result.Success.Value<*>) {
        collector.emit(value.value)
    }
}

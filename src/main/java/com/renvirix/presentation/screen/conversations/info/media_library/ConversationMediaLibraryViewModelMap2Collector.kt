package com.renvirix.presentation.screen.conversations.info.media_library

import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Unwraps each successful result to its value.
 *
 * @param collector The collector that will receive the mapped values
 */
public class ConversationMediaLibraryViewModelMap2Collector(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    /**
     * Only Result.Success may arrive here; any other value, null included, fails the cast and
     * throws.
     */
    override suspend fun emit(value: Any?) {
        return collector.emit((value as Result.Success<*>).value)
    }
}

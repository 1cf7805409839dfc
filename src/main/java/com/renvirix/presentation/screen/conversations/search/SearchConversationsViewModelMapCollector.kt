/*
 * Forwards to the wrapped collector whether each emitted value, cast to List, is empty; non-list
 * values fail the cast.
 */
package com.renvirix.presentation.screen.conversations.search

import kotlinx.coroutines.flow.FlowCollector

class SearchConversationsViewModelMapCollector<T>(
  val unsafeFlow: FlowCollector<Boolean>
) : FlowCollector<T> {
  override suspend fun emit(`value`: T) {
    val collectFlow = (value as List<*>).isEmpty()
    unsafeFlow.emit(collectFlow)
  }
}

package com.renvirix.presentation.screen.conversations.base

import kotlinx.coroutines.flow.FlowCollector

class FirstFourParticipantsCollector<T>(
    private val collector: FlowCollector<List<*>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be lists. A shorter list passes whole: 2 items give 2, and 10 give the first
        // 4.
        collector.emit((value as List<*>).take(4))
    }
}

/*
 * Unwraps each Result.Success by emitting only its value field downstream, dropping the wrapper
 * itself.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.FlowCollector

class SmartClassChatUserGroupParticipantsCollector2(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Result.Success<*>> {

    override suspend fun emit(value: Result.Success<*>) {
        collector.emit(value.value)
    }
}

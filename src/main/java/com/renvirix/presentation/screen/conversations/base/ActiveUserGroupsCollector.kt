/*
 * Turns each upstream value into the view model's active user groups for its conversation and
 * emits that result downstream.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase

import kotlinx.coroutines.flow.FlowCollector

class ActiveUserGroupsCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val model: BaseSmartClassChatParticipantsViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit(
            model.getActiveConversationUserGroupsUseCase.invoke(
                GetActiveSmartClassChatUserGroupsUseCase.Params(
                    model.conversationId,
                    value as Boolean
                )
            )
        )
    }
}

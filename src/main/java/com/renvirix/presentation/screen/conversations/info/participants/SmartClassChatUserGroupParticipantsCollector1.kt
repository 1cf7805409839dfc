/*
 * Turns each incoming Boolean into the result of the active-users use case for the view model's
 * conversation and user group, and emits that result downstream without unwrapping it.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupUsersUseCase
import kotlinx.coroutines.flow.FlowCollector

class SmartClassChatUserGroupParticipantsCollector1(
    private val collector: FlowCollector<Any?>,
    private val viewModel: SmartClassChatUserGroupParticipantsViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The conversation and group ids are read again on every emission.
        collector.emit(
            viewModel.getActiveSmartClassChatUserGroupUsersUseCase.invoke(
                GetActiveSmartClassChatUserGroupUsersUseCase.Params(
                    viewModel.conversationId,
                    viewModel.userGroupId,
                    value
                )
            )
        )
    }
}

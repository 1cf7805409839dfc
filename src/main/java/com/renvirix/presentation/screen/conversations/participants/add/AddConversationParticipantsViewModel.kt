package com.renvirix.presentation.screen.conversations.participants.add

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Users
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.presentation.screen.conversations.participants.ConversationParticipantsViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The first step of creating a conversation: picking its participants. The signed-in user is
 * always in the conversation, so they cannot be picked.
 */
class AddConversationParticipantsViewModel(
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : ConversationParticipantsViewModel(isCreate = true) {

    /** The id of the signed-in user. */
    val currentUserId: StateFlow<String?> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())
        .map<Users, String?> { it.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override fun onParticipantClicked(id: String) {
        if (!id.equals(currentUserId.value, ignoreCase = true)) super.onParticipantClicked(id)
    }
}

package com.renvirix.presentation.screen.conversations.participants.add

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.Users
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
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
) : BaseViewModel() {

    /** The id of the signed-in user. */
    val currentUserId: StateFlow<String?> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())
        .map<Users, String?> { it.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _selectedUserIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedUserIds: StateFlow<Set<String>> = _selectedUserIds

    /** Picks the user [userId], or drops them when already picked. */
    fun onParticipantClicked(userId: String) {
        if (userId == currentUserId.value) return
        val selected = _selectedUserIds.value
        _selectedUserIds.value = if (userId in selected) selected - userId else selected + userId
    }
}

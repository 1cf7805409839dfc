/*
 * Keeps the user groups of one smart class chat in a state flow that a screen collects. Each
 * updateUserGroups call sets the progress flag, then runs the use case in the view model's scope
 * with the chat id and the force flag. The list is replaced only when the result is a success with
 * a value.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The full list of the classes (user groups) of the smart class chat [conversationId].
 */
class SmartClassChatParticipantsViewModel(
    val conversationId: String,
) : BaseViewModel() {

    /**
     * Resolved through Koin's inject delegate, so the use case is first looked up when it is first
     * used, inside the first updateUserGroups call.
     */
    val getActiveConversationUserGroupsUseCase: GetActiveSmartClassChatUserGroupsUseCase by inject()

    private val _userGroups = MutableStateFlow<List<ConversationUserGroupsUI>>(emptyList())
    val userGroups: StateFlow<List<ConversationUserGroupsUI>> = _userGroups

    /** Loads the user groups, from the server when [force] is set. */
    fun updateUserGroups(force: Boolean = false) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = getActiveConversationUserGroupsUseCase(
                GetActiveSmartClassChatUserGroupsUseCase.Params(conversationId, force)
            )
            // The progress flag is cleared whatever the result. A failure, or any success other
            // than Success.Value, keeps the previous list, so a failed first load leaves the list
            // empty.
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                _userGroups.value = result.value
            }
        }
    }
}

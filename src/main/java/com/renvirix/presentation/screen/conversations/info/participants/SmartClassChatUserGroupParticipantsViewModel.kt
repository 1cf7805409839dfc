package com.renvirix.presentation.screen.conversations.info.participants

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.conversations.smart_class.ConversationUserGroupUsers
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupUsersUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The members of one class (user group) of a smart class chat. [schoolClassId] is the id of the
 * smart class chat, which the use case takes as its conversation id ([conversationId]).
 */
class SmartClassChatUserGroupParticipantsViewModel(
    val schoolClassId: String,
    val userGroupId: String,
    val getActiveSmartClassChatUserGroupUsersUseCase: GetActiveSmartClassChatUserGroupUsersUseCase,
) : BaseViewModel() {

    val conversationId: String
        get() = schoolClassId

    private val _users = MutableStateFlow<List<ConversationUserGroupUsers>>(emptyList())
    val users: StateFlow<List<ConversationUserGroupUsers>> = _users

    /** Loads the group's members, from the server when [force] is set. */
    fun updateUsers(force: Boolean = false) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = getActiveSmartClassChatUserGroupUsersUseCase(
                GetActiveSmartClassChatUserGroupUsersUseCase.Params(conversationId, userGroupId, force)
            )
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                _users.value = result.value
            }
        }
    }
}

package com.renvirix.presentation.screen.conversations.participants.smartclass.edit

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Adds classes (user groups) to the smart class chat [conversationId]: the classes already in it
 * are known by name (and cannot be picked again); saving asks the server to add the picked classes
 * and closes the screen with success. When the server added none (they were all in the chat
 * already) the screen says so.
 */
class EditSmartChatParticipantsViewModel(
    val conversationId: String,
    private val getActiveSmartClassChatUserGroupsUseCase: GetActiveSmartClassChatUserGroupsUseCase,
    private val addUserGroupToChatUseCase: AddUserGroupToChatUseCase,
) : BaseViewModel() {

    private val _existingUserGroupNames = MutableStateFlow<Set<String>>(emptySet())
    val existingUserGroupNames: StateFlow<Set<String>> = _existingUserGroupNames

    private val _selectedUserGroups = MutableStateFlow<List<UserGroupItem>>(emptyList())
    val selectedUserGroups: StateFlow<List<UserGroupItem>> = _selectedUserGroups

    init {
        viewModelScope.launch {
            val result = getActiveSmartClassChatUserGroupsUseCase(
                GetActiveSmartClassChatUserGroupsUseCase.Params(conversationId, false)
            )
            if (result is Result.Success.Value) {
                _existingUserGroupNames.value = result.value.map { it.name }.toSet()
            }
        }
    }

    /** Picks the class [userGroup], or drops it when already picked. */
    fun onUserGroupClicked(userGroup: UserGroupItem) {
        if (userGroup.name in _existingUserGroupNames.value) return
        val selected = _selectedUserGroups.value
        _selectedUserGroups.value = if (selected.any { it.id == userGroup.id }) {
            selected.filterNot { it.id == userGroup.id }
        } else {
            selected + userGroup
        }
    }

    /** Asks the server to add the picked classes to the chat. */
    fun save() {
        val userGroups = _selectedUserGroups.value
        if (userGroups.isEmpty()) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = addUserGroupToChatUseCase(AddUserGroupToChatUseCase.Params(conversationId, userGroups))
            showProgressLiveData.value = false
            when {
                result is Result.Failure -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                (result as? Result.Success.Value)?.value?.total == 0 ->
                    showErrorActionLiveData.value = DialogInfo(R.string.conversation_classes_already_in_chat)
                else -> popActionLiveData.value = true
            }
        }
    }
}

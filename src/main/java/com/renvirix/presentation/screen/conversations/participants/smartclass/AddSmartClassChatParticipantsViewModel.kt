package com.renvirix.presentation.screen.conversations.participants.smartclass

import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The first step of creating a smart class chat: picking its classes (user groups).
 */
class AddSmartClassChatParticipantsViewModel : BaseViewModel() {

    private val _selectedUserGroups = MutableStateFlow<List<UserGroupItem>>(emptyList())
    val selectedUserGroups: StateFlow<List<UserGroupItem>> = _selectedUserGroups

    /** Picks the class [userGroup], or drops it when already picked. */
    fun onUserGroupClicked(userGroup: UserGroupItem) {
        val selected = _selectedUserGroups.value
        _selectedUserGroups.value = if (selected.any { it.id == userGroup.id }) {
            selected.filterNot { it.id == userGroup.id }
        } else {
            selected + userGroup
        }
    }
}

package com.renvirix.presentation.screen.conversations.info

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.model.conversations.ConversationInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.conversations.ChangeIsConversationMutedUseCase
import com.renvirix.domain.conversations.CloseConversationUseCase
import com.renvirix.domain.conversations.DeleteConversationUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.conversations.OpenConversationUseCase
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The info screen of a smart class chat: the chat, its classes (user groups) and the admin's
 * actions (close, reopen, mute, disable replies, delete). Each action reloads the chat when it
 * succeeds; a failure is shown as the server error dialog.
 */
class SmartClassChatInfoViewModel(
    val conversationId: String,
    private val closeConversationUseCase: CloseConversationUseCase,
    private val openConversationUseCase: OpenConversationUseCase,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val changeIsConversationMutedUseCase: ChangeIsConversationMutedUseCase,
    private val setConversationMembersReadonlyUseCase: SetConversationMembersReadonlyUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel() {

    val getConversationByIdUseCase: GetConversationByIdUseCase by inject()

    val getActiveConversationUserGroupsUseCase: GetActiveSmartClassChatUserGroupsUseCase by inject()

    private val _conversation = MutableStateFlow<ConversationInfo?>(null)
    val conversation: StateFlow<ConversationInfo?> = _conversation

    private val _userGroups = MutableStateFlow<List<ConversationUserGroupsUI>>(emptyList())
    val userGroups: StateFlow<List<ConversationUserGroupsUI>> = _userGroups

    /** The first four classes, shown on the info screen itself. */
    val userGroupsInInfo: Flow<List<ConversationUserGroupsUI>> = _userGroups.map { it.take(4) }

    /** Whether there are more classes than the info screen shows. */
    val isMoreUserGroupsEnabled: Flow<Boolean> = _userGroups.map { it.size > 4 }

    /** The id of the signed-in user. */
    val currentUserId: StateFlow<String?> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())
        .map<com.renvirix.data.entities.Users, String?> { it.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Loads the chat; the info screen ([isInfoScreen]) loads it from the server. */
    fun updateConversation(isInfoScreen: Boolean) {
        viewModelScope.launch {
            val result = getConversationByIdUseCase(GetConversationByIdUseCase.Params(conversationId, isInfoScreen))
            if (result is Result.Success.Value) {
                _conversation.value = result.value
            } else if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Loads the chat's classes, from the server when [force] is set. */
    fun updateUserGroups(force: Boolean = false) {
        viewModelScope.launch {
            val result = getActiveConversationUserGroupsUseCase(
                GetActiveSmartClassChatUserGroupsUseCase.Params(conversationId, force)
            )
            if (result is Result.Success.Value) {
                _userGroups.value = result.value
            }
        }
    }

    fun closeConversation() = runAction {
        closeConversationUseCase(CloseConversationUseCase.Params(conversationId))
    }

    fun openConversation() = runAction {
        openConversationUseCase(OpenConversationUseCase.Params(conversationId))
    }

    fun muteConversation(mute: Boolean) = runAction {
        changeIsConversationMutedUseCase(ChangeIsConversationMutedUseCase.Params(conversationId, mute))
    }

    fun disableReplies(disable: Boolean) = runAction {
        setConversationMembersReadonlyUseCase(SetConversationMembersReadonlyUseCase.Params(conversationId, disable))
    }

    /** Deletes the chat, for everyone when [deleteForAll] is set, and closes the screen. */
    fun deleteConversation(deleteForAll: Boolean) = runAction(closeOnSuccess = true) {
        deleteConversationUseCase(DeleteConversationUseCase.Params(conversationId, deleteForAll))
    }

    private fun runAction(closeOnSuccess: Boolean = false, block: suspend () -> Result<Unit>) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = block()
            showProgressLiveData.value = false
            when {
                result is Result.Failure -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                closeOnSuccess -> popActionLiveData.value = true
                else -> updateConversation(true)
            }
        }
    }
}

package com.renvirix.presentation.screen.conversations.info.class_participant_actions

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.smart_class.RemoveGroupFromChatUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The actions on a class (user group) of a smart class chat, shared through the activity by the
 * smart-class info screen and the actions sheet: removing the group from the chat. A failure is
 * shown by the info screen from [showErrorAction]; success closes the sheet ([popAction]).
 */
class ClassParticipantActionsViewModel(
    private val removeGroupFromChatUseCase: RemoveGroupFromChatUseCase,
) : BaseViewModel() {

    /** Removes the user group [userGroupId] from the chat [conversationId]. */
    fun removeGroupFromChat(conversationId: String, userGroupId: String) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = removeGroupFromChatUseCase(RemoveGroupFromChatUseCase.Params(conversationId, userGroupId))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}

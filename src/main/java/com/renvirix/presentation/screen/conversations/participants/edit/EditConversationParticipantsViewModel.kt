package com.renvirix.presentation.screen.conversations.participants.edit

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.AddConversationParticipantsUseCase
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.conversations.participants.ConversationParticipantsViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Adds participants to the conversation [conversationId]: the users already in it are known (and
 * cannot be picked again); saving adds the picked users and closes the screen with success.
 */
class EditConversationParticipantsViewModel(
    val conversationId: String,
    private val getActiveConversationParticipantsUseCase: GetActiveConversationParticipantsUseCase,
    private val addConversationParticipantsUseCase: AddConversationParticipantsUseCase,
) : ConversationParticipantsViewModel(isCreate = false) {

    private val _existingUserIds = MutableStateFlow<Set<String>>(emptySet())
    val existingUserIds: StateFlow<Set<String>> = _existingUserIds

    init {
        viewModelScope.launch {
            val result = getActiveConversationParticipantsUseCase(
                GetActiveConversationParticipantsUseCase.Params(conversationId, false)
            )
            if (result is Result.Success.Value) {
                _existingUserIds.value = result.value.map { it.userId }.toSet()
            }
        }
    }

    /** Picks the user [id], or drops them when already picked; members stay as they are. */
    override fun onParticipantClicked(id: String) {
        if (_existingUserIds.value.none { it.equals(id, ignoreCase = true) }) super.onParticipantClicked(id)
    }

    /** Adds the picked users to the conversation. */
    fun save() {
        val userIds = selectedIds.value.toList()
        if (userIds.isEmpty()) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = addConversationParticipantsUseCase(
                AddConversationParticipantsUseCase.Params(conversationId, userIds)
            )
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}

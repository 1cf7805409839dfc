package com.renvirix.presentation.screen.conversations.info.participant_actions

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.ChangeParticipantRoleUseCase
import com.renvirix.domain.conversations.RemoveFromConversationUseCase
import com.renvirix.domain.model.ParticipantInfo
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * The actions on a participant of a conversation, shared through the activity by the info screen
 * and the participant actions sheet: changing the participant's role and removing the participant.
 * A failure is shown by the info screen from [showErrorAction]; success closes the sheet
 * ([popAction]).
 */
class ParticipantActionsViewModel(
    private val changeParticipantRoleUseCase: ChangeParticipantRoleUseCase,
    private val removeFromConversationUseCase: RemoveFromConversationUseCase,
) : BaseViewModel() {

    /** Switches the participant's role (member and admin). */
    fun changeParticipantRole(participantInfo: ParticipantInfo) {
        run { changeParticipantRoleUseCase(ChangeParticipantRoleUseCase.Params(participantInfo)) }
    }

    /** Removes the participant from the conversation. */
    fun removeFromConversation(participantInfo: ParticipantInfo) {
        run { removeFromConversationUseCase(RemoveFromConversationUseCase.Params(participantInfo)) }
    }

    private fun run(block: suspend () -> Result<Unit>) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = block()
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}

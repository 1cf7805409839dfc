package com.renvirix.presentation.screen.message.absence

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.enums.RecipientType
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.EditMessageViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * Writing a new absence message: the recipients are the checked participants; sending closes the
 * screen with success, leaving closes it without.
 */
class EditAbsenceViewModel : EditMessageViewModel(null) {

    private val sendMessageUseCase: SendMessageUseCase by inject()

    override val participants: LiveData<List<SelectableParticipant>>
        get() = participantsLiveData

    /** At least one participant has to be checked. */
    override val isSelectedParticipantsValid: LiveData<Boolean> =
        participantsLiveData.map { participants -> participants.any { it.checked } }

    override fun onBackPressed() {
        popActionLiveData.value = false
    }

    override fun onSendMessageClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        val message = messageLiveData.value ?: return
        val participants = participantsLiveData.value.orEmpty()
        val recipientIds = participants.filter { it.checked }.map { it.participant.id }
        if (recipientIds.isEmpty()) return
        message.setSignatureRequired(isSignatureRequiredLiveData.value ?: false)
        message.recipientsType = if (participants.all { it.checked }) {
            RecipientType.All.name
        } else {
            RecipientType.NotAll.name
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = sendMessageUseCase(SendMessageUseCase.Params(message, recipientIds, coSendersIds.value?.filterNotNull()))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}

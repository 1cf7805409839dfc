/*
 * Sends or saves the absence message once its recipients are picked. The participants live in
 * participantsLiveData from the base view model, and the choice counts as valid as soon as any
 * participant is checked. On send, the checked participants' ids become the recipients and
 * recipientsType records whether everyone was checked. A new absence goes through
 * SendMessageUseCase and an edited one through UpdateMessageUseCase. On success, a sticky
 * ReloadMessageEvent is posted and the screen closes; on failure, a server error dialog shows.
 */
package com.renvirix.presentation.screen.message.absence

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.SendMessageInfo
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.EditMessageViewModel
import kotlinx.coroutines.launch

/**
 * The last step of reporting an absence: choosing who receives the absence message
 * [sendMessageInfo] (the class's teachers). [id] is the absence being edited ("" for a new one):
 * a new absence is sent, an edited one is saved.
 */
class AbsenceMessageChooseRecipientsViewModel(
    val id: String,
    val sendMessageInfo: SendMessageInfo,
    private val sendMessageUseCase: SendMessageUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
) : EditMessageViewModel(id.ifEmpty { null }) {

    override val participants: LiveData<List<SelectableParticipant>>
        get() = participantsLiveData

    /** At least one teacher has to be checked. */
    override val isSelectedParticipantsValid: LiveData<Boolean> =
        participantsLiveData.map { participants -> participants.any { it.checked } }

    override fun onBackPressed() {
        // false marks leaving without sending, unlike the true set after a successful send or
        // save.
        popActionLiveData.value = false
    }

    override fun onSendMessageClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        // With no message or no checked participant, nothing happens and no progress is shown.
        val message = sendMessageInfo.message ?: return
        val participants = participantsLiveData.value.orEmpty()
        val recipientIds = participants.filter { it.checked }.map { it.person.id }
        if (recipientIds.isEmpty()) return
        // Example: with three teachers all checked, the type is All; with two of three checked, it
        // is NotAll. The enum's name is stored.
        message.recipientsType = if (participants.all { it.checked }) RecipientType.All.name else RecipientType.NotAll.name
        showProgressLiveData.value = true
        viewModelScope.launch {
            // The update passes the message and the edit note but not recipientIds, so for an edit
            // only recipientsType carries the choice.
            val result = if (isEdit) {
                updateMessageUseCase(UpdateMessageUseCase.Params(message, editNote.value))
            } else {
                sendMessageUseCase(SendMessageUseCase.Params(message, recipientIds))
            }
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                // Posted sticky, so a subscriber that registers later still receives it.
                SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(message.id))
                popActionLiveData.value = true
            }
        }
    }
}

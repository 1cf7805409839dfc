/*
 * Holds the active participants of one conversation as a state flow. It refreshes them in a
 * coroutine, turning the progress LiveData on before the call and off after it.
 */
package com.renvirix.presentation.screen.conversations.info.participants

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.domain.model.ActiveConversationParticipant
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The full list of the active participants of the conversation [conversationId].
 */
class ConversationParticipantsViewModel(
    val conversationId: String,
) : BaseViewModel() {

    /**
     * Resolved through Koin on first use rather than through the constructor.
     */
    val getActiveConversationParticipantsUseCase: GetActiveConversationParticipantsUseCase by inject()

    private val _participants = MutableStateFlow<List<ActiveConversationParticipant>>(emptyList())
    val participants: StateFlow<List<ActiveConversationParticipant>> = _participants

    /** Loads the participants, from the server when [force] is set. */
    fun updateParticipants(force: Boolean = false) {
        // Progress goes on before the coroutine starts, so the bar shows at once.
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = getActiveConversationParticipantsUseCase(
                GetActiveConversationParticipantsUseCase.Params(conversationId, force)
            )
            showProgressLiveData.value = false
            // Any other result keeps the current list, which is empty at first, and no error is
            // shown.
            if (result is Result.Success.Value) {
                _participants.value = result.value
            }
        }
    }
}

/*
 * updateParticipants turns progress on and emits a request. The collector started in init runs
 * each request through ActiveParticipantsCollector and handles every Result it yields: progress
 * goes off, a success replaces participants, and a failure shows the server error dialog.
 */
package com.renvirix.presentation.screen.conversations.base

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.domain.model.ActiveConversationParticipant
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The base of the screens that list a conversation's members: each [updateParticipants] reloads
 * them from the server into [participants].
 */
abstract class BaseConversationParticipantsViewModel(val conversationId: String) : BaseViewModel() {

    val getActiveConversationParticipantsUseCase: GetActiveConversationParticipantsUseCase by inject()

    /**
     * replay = 1 keeps a request emitted before the collector starts. The extra buffer lets
     * tryEmit queue up to 8 more without suspending; when the buffer is full, tryEmit returns
     * false and drops the request while progress stays on.
     */
    private val participantsRequests = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 8)

    private val _participants = MutableStateFlow<List<ActiveConversationParticipant>>(emptyList())
    val participants: StateFlow<List<ActiveConversationParticipant>> = _participants

    init {
        viewModelScope.launch {
            flow<Any?> {
                participantsRequests.collect(
                    ActiveParticipantsCollector(this, this@BaseConversationParticipantsViewModel)
                )
            }.collect { result ->
                showProgressLiveData.value = false
                when (result) {
                    is Result.Success.Value<*> ->
                        _participants.value = (result.value as List<*>).filterIsInstance<ActiveConversationParticipant>()
                    is Result.Failure<*> -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    /** Reloads the members from the server. */
    fun updateParticipants() {
        showProgressLiveData.value = true
        participantsRequests.tryEmit(true)
    }
}

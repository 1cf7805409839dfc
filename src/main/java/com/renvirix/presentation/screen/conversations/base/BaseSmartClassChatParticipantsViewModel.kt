/*
 * Keeps a smart class chat's classes (user groups) in a state flow for its subclasses' screens.
 * Each reload request carries a force flag through a shared flow. One collector, started in init,
 * turns the requests into results through ActiveUserGroupsCollector. It stores a successful list
 * or raises the server error dialog. The progress indicator goes on when a request is made and off
 * when its result arrives.
 */
package com.renvirix.presentation.screen.conversations.base

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The base of the screens that list a smart class chat's classes (user groups): each
 * [updateUserGroups] reloads them into [userGroups], from the server when forced.
 */
abstract class BaseSmartClassChatParticipantsViewModel(val conversationId: String) : BaseViewModel() {

    val getActiveConversationUserGroupsUseCase: GetActiveSmartClassChatUserGroupsUseCase by inject()

    /**
     * Replay 1 keeps the latest force flag for a collector that subscribes after the emit. The 8
     * extra slots let tryEmit queue requests without suspending while the collector is busy. When
     * the buffer is full, tryEmit returns false and that request is lost.
     */
    private val userGroupsRequests = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 8)

    private val _userGroups = MutableStateFlow<List<ConversationUserGroupsUI>>(emptyList())
    val userGroups: StateFlow<List<ConversationUserGroupsUI>> = _userGroups

    init {
        viewModelScope.launch {
            // ActiveUserGroupsCollector gets this flow's collector and the view model, and
            // whatever it emits is handled by the collect below, on the view model scope.
            flow<Any?> {
                userGroupsRequests.collect(
                    ActiveUserGroupsCollector(this, this@BaseSmartClassChatParticipantsViewModel)
                )
            }.collect { result ->
                showProgressLiveData.value = false
                // A success value is read as a list, and only its ConversationUserGroupsUI items
                // are kept. Any other kind of result leaves the list as it was, though the
                // progress indicator is still hidden.
                when (result) {
                    is Result.Success.Value<*> ->
                        _userGroups.value = (result.value as List<*>).filterIsInstance<ConversationUserGroupsUI>()
                    is Result.Failure<*> -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    /** Reloads the classes, from the server when [force] is set. */
    fun updateUserGroups(force: Boolean = false) {
        // The indicator is turned on before the request is queued, so the collector's reset to
        // false always comes after it.
        showProgressLiveData.value = true
        userGroupsRequests.tryEmit(force)
    }
}

/*
 * Holds the topic and notes of a new smart class chat and builds the chat through four use cases
 * run in turn in one coroutine. createSmartClassChat checks the topic and the connection and sets
 * the progress flag. createAndStart then creates the chat, adds the selected groups, polls the add
 * job's status and starts the chat. Any step that does not succeed ends the chain with null, which
 * the caller turns into the generic error dialog.
 */
package com.renvirix.presentation.screen.conversations.name.add

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.conversations.smart_class.UserGroupItem
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatStatusUseCase
import com.renvirix.domain.conversations.smart_class.AddUserGroupToChatUseCase
import com.renvirix.domain.conversations.smart_class.CreateSmartClassChatUseCase
import com.renvirix.domain.conversations.smart_class.StartSmartClassChatUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.conversations.name.ConversationNameForm
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The last step of creating a smart class chat: its topic and notes. Creating it runs the
 * server's sequence: create the chat, add the picked classes (user groups), wait until the server
 * has added their members, then start the chat; the started chat's id goes to [chatCreated].
 */
class AddSmartClassChatNameViewModel(
    private val createSmartClassChatUseCase: CreateSmartClassChatUseCase,
    private val addUserGroupToChatUseCase: AddUserGroupToChatUseCase,
    private val addUserGroupToChatStatusUseCase: AddUserGroupToChatStatusUseCase,
    private val startSmartClassChatUseCase: StartSmartClassChatUseCase,
) : BaseViewModel(), ConversationNameForm {

    private val _topic = MutableStateFlow("")
    override val topic: StateFlow<String> = _topic

    private val _notes = MutableStateFlow("")
    override val notes: StateFlow<String> = _notes

    /** A chat needs a topic. */
    override val isSaveEnabled: Flow<Boolean> = _topic.map { it.isNotBlank() }

    private val _chatCreated = Channel<String>(Channel.BUFFERED)
    val chatCreated: Flow<String> = _chatCreated.receiveAsFlow()

    override fun onTopicChanged(topic: String) {
        _topic.value = topic
    }

    override fun onNotesChanged(notes: String) {
        _notes.value = notes
    }

    /** Creates the chat with the classes [userGroups] and starts it. */
    fun createSmartClassChat(userGroups: List<UserGroupItem>) {
        // The topic is trimmed first, so a topic of only spaces does nothing, like the disabled
        // save action.
        val topic = _topic.value.trim()
        if (topic.isEmpty()) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val chatId = createAndStart(topic, _notes.value.trim(), userGroups)
            showProgressLiveData.value = false
            if (chatId != null) {
                _chatCreated.send(chatId)
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /**
     * Returns null as soon as a step gives anything other than Success.Value. With no groups
     * selected, the add call and the polling are skipped and the chat is started straight after it
     * is created. Otherwise the progress object from the add call gives the job id that each
     * status request uses.
     */
    private suspend fun createAndStart(topic: String, notes: String, userGroups: List<UserGroupItem>): String? {
        val created = createSmartClassChatUseCase(CreateSmartClassChatUseCase.Params(topic, notes))
        val chatId = (created as? Result.Success.Value)?.value?.id ?: return null
        if (userGroups.isNotEmpty()) {
            val added = addUserGroupToChatUseCase(AddUserGroupToChatUseCase.Params(chatId, userGroups))
            var progress = (added as? Result.Success.Value)?.value ?: return null
            // Counts the status requests so that the wait is bounded. With 60 polls one second
            // apart, it gives up after about a minute plus request time.
            var polls = 0
            // Nothing to process (total 0: no class to add) never finishes: the chat starts as it is.
            while (!progress.isFinished && progress.total > 0 && polls < MAX_STATUS_POLLS) {
                delay(STATUS_POLL_INTERVAL_MS)
                val status = addUserGroupToChatStatusUseCase(AddUserGroupToChatStatusUseCase.Params(progress.id))
                progress = (status as? Result.Success.Value)?.value ?: return null
                polls++
            }
            // Reached when the loop stopped at its poll limit. A job that is unfinished with work
            // left fails the whole creation instead of starting the chat.
            if (!progress.isFinished && progress.total > 0) return null
        }
        val started = startSmartClassChatUseCase(StartSmartClassChatUseCase.Params(chatId))
        // Only a start result of Success.Value gives the id sent to the screen. It is this id, not
        // the created chat's id, that is returned.
        return (started as? Result.Success.Value)?.value
    }

    private companion object {
        /**
         * The wait before each status request. Together with MAX_STATUS_POLLS it caps the polling
         * at 60 seconds of delay.
         */
        const val STATUS_POLL_INTERVAL_MS = 1000L
        const val MAX_STATUS_POLLS = 60
    }
}

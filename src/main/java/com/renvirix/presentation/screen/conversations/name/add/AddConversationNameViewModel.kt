/*
 * Holds the topic and notes typed on the new-conversation screen and creates the conversation from
 * them. The fields update as the user types, and isSaveEnabled follows whether the topic has
 * non-blank text. createConversation sends the trimmed values and the participant ids to the use
 * case. The new id goes through a buffered channel, so it waits there until the fragment collects
 * it and is delivered once.
 */
package com.renvirix.presentation.screen.conversations.name.add

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.CreateConversationUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.conversations.name.ConversationNameForm
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The last step of creating a conversation: its topic and notes. Creating it with the picked
 * participants sends the new conversation's id to [conversationCreated].
 */
class AddConversationNameViewModel(
    private val createConversationUseCase: CreateConversationUseCase,
) : BaseViewModel(), ConversationNameForm {

    private val _topic = MutableStateFlow("")
    override val topic: StateFlow<String> = _topic

    private val _notes = MutableStateFlow("")
    override val notes: StateFlow<String> = _notes

    /** A conversation needs a topic. */
    override val isSaveEnabled: Flow<Boolean> = _topic.map { it.isNotBlank() }

    private val _conversationCreated = Channel<String>(Channel.BUFFERED)
    val conversationCreated: Flow<String> = _conversationCreated.receiveAsFlow()

    override fun onTopicChanged(topic: String) {
        _topic.value = topic
    }

    override fun onNotesChanged(notes: String) {
        _notes.value = notes
    }

    /** Creates the conversation with the users [userIds]. */
    fun createConversation(userIds: List<String>) {
        // The topic is trimmed before the check, so a topic of only spaces does nothing, matching
        // the disabled save action. For example, "  Trip " is sent as "Trip".
        val topic = _topic.value.trim()
        if (topic.isEmpty()) return
        // Without a connection the request is not tried and the progress bar never shows.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = createConversationUseCase(CreateConversationUseCase.Params(topic, _notes.value.trim(), userIds))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                _conversationCreated.send(result.value)
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}

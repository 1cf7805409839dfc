/*
 * Loads the topic and notes of an existing conversation into the shared name form and writes the
 * edited values back. The init block fetches the conversation once and fills the fields, using
 * empty strings where a value is null; the fragment mirrors these flows into its text fields. save
 * trims both values and skips an empty topic or a missing connection. On any result other than a
 * failure it raises the pop action, which the fragment turns into going back.
 */
package com.renvirix.presentation.screen.conversations.name.edit

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.conversations.EditConversationUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.conversations.name.ConversationNameForm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Edits the topic and notes of the conversation [conversationId]: loads them, and saving sends
 * them to the server and closes the screen with success.
 */
class EditConversationNameViewModel(
    val conversationId: String,
    private val getConversationByIdUseCase: GetConversationByIdUseCase,
    private val editConversationUseCase: EditConversationUseCase,
) : BaseViewModel(), ConversationNameForm {

    private val _topic = MutableStateFlow("")
    override val topic: StateFlow<String> = _topic

    private val _notes = MutableStateFlow("")
    override val notes: StateFlow<String> = _notes

    /** A conversation needs a topic. */
    override val isSaveEnabled: Flow<Boolean> = _topic.map { it.isNotBlank() }

    /**
     * If loading fails, the fields stay empty with no error shown. Save then stays disabled until
     * the user types a topic.
     */
    init {
        viewModelScope.launch {
            val result = getConversationByIdUseCase(GetConversationByIdUseCase.Params(conversationId, false))
            if (result is Result.Success.Value) {
                _topic.value = result.value.topic.orEmpty()
                _notes.value = result.value.notes.orEmpty()
            }
        }
    }

    override fun onTopicChanged(topic: String) {
        _topic.value = topic
    }

    override fun onNotesChanged(notes: String) {
        _notes.value = notes
    }

    /** Saves the topic and notes. */
    fun save() {
        val topic = _topic.value.trim()
        if (topic.isEmpty()) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = editConversationUseCase(EditConversationUseCase.Params(conversationId, topic, _notes.value.trim()))
            showProgressLiveData.value = false
            // Only a Result.Failure shows the error. Every other result counts as saved and closes
            // the screen.
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                popActionLiveData.value = true
            }
        }
    }
}

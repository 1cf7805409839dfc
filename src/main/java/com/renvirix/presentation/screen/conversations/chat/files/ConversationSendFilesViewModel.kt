/*
 * Manages a screen that previews attachments and an optional text before they are sent to a
 * conversation. The selected files and the shown tab index live in two state flows, and the
 * toolbar title and the remove button's visibility are derived from them. addFile checks a new
 * file's extension and the total size before adding it. sendMessage passes the text and files to
 * the send use case, then emits a close event or shows an error dialog.
 */
package com.renvirix.presentation.screen.conversations.chat.files

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.Constants
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.domain.conversations.SendConversationFileMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.screen.conversations.base.BaseConversationViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

class ConversationSendFilesViewModel(
    private val conversationId: String,
    text: String,
    initialFile: AttachmentFile,
    private val sendConversationFileMessageUseCase: SendConversationFileMessageUseCase,
) : BaseConversationViewModel(conversationId) {

    private val _selectedFiles = MutableStateFlow(listOf(initialFile))
    val selectedFiles: SharedFlow<List<AttachmentFile>> = _selectedFiles.asSharedFlow()

    private val _currentTab = MutableStateFlow(0)
    /**
     * flatMapLatest resubscribes to the tab index on each new file list, so collectors get the
     * index again after an add or delete even if it is unchanged.
     */
    val currentTab: Flow<Int> = selectedFiles.flatMapLatest { _currentTab }

    /**
     * Reads the list directly and skips an index outside it, so no title is emitted until index
     * and list agree.
     */
    val toolbarName: Flow<String> = currentTab.mapNotNull { _selectedFiles.value.getOrNull(it)?.name }

    val showRemove: Flow<Boolean> = selectedFiles.map { it.size > 1 }

    /**
     * Default channels are rendezvous, so send suspends until a collector takes the event, which
     * is why the sends run inside coroutines.
     */
    private val _showAttachmentsSizeLimit = Channel<Any>()
    val showAttachmentsSizeLimit: Flow<Any> = _showAttachmentsSizeLimit.receiveAsFlow()

    private val _sendText = MutableStateFlow(text)
    val sendText: StateFlow<String> = _sendText.asStateFlow()

    private val _onClose = Channel<Any>()
    val onClose: Flow<Any> = _onClose.receiveAsFlow()

    fun deleteCurrentSelectedFile() {
        _selectedFiles.update { currentList ->
            currentList.toMutableList().apply { removeAt(_currentTab.value) }
        }
        // Keeps the index inside the shorter list: removing tab 2 of three shows tab 1, while
        // removing tab 0 stays at 0 and shows the next file.
        _currentTab.update { if (it != 0) it - 1 else it }
    }

    fun addFile(newAttachment: AttachmentFile) {
        // The extension is the text after the last dot, so "a.b.pdf" is checked as "pdf"; a name
        // without a dot is checked whole.
        if (newAttachment.name.substringAfterLast(".") in Constants.RESTRICTED_FILES_TYPES) {
            showErrorActionLiveData.value = DialogInfo(R.string.files_not_supported)
            return
        }

        viewModelScope.launch {
            val list = _selectedFiles.value + newAttachment
            // The total includes the new file: with 6 MB selected, a 5 MB file gives 11 MB, which
            // is over the limit, so the list stays unchanged.
            val size = list.fold(0L) { acc, file -> acc + file.size }
            if (newAttachment.size > MAX_FILE_LIMIT || size > MAX_FILE_LIMIT) {
                _showAttachmentsSizeLimit.send(Any())
                return@launch
            }
            _selectedFiles.value = list
            _currentTab.update { list.size - 1 }
        }
    }

    fun updateSendText(value: String) {
        _sendText.value = value
    }

    fun updateCurrentTab(value: Int) {
        _currentTab.value = value
    }

    fun sendMessage() {
        // invokeOnCompletion clears the progress flag whether the coroutine succeeds, fails or is
        // cancelled.
        viewModelScope.launch {
            showProgressLiveData.value = true
            val params = SendConversationFileMessageUseCase.Params(
                conversationId,
                _sendText.value,
                _selectedFiles.value,
            )
            SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
            when (val result = sendConversationFileMessageUseCase(params)) {
                is Result.Success -> _onClose.send(Any())
                is Result.Failure.MobileServiceError -> {
                    // A 403 error shows a dialog whose neutral button emits a close-conversation
                    // event. Other service errors show the generic server message.
                    if (result.errorCode == 403) {
                        SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
                        showErrorActionLiveData.value = DialogInfo(
                            messageResId = R.string.you_can_not_post_in_conv,
                            neutralButtonListener = { _closeConversation.trySend(Any()) }
                        )
                    } else {
                        showErrorActionLiveData.value =
                            DialogInfo(messageResId = R.string.server_error_message)
                    }
                }
                is Result.Failure -> {
                    showErrorActionLiveData.value =
                        DialogInfo(messageResId = R.string.server_error_message)
                }
            }
        }.invokeOnCompletion { showProgressLiveData.value = false }
    }

    private companion object {
        /** Size limit in bytes for a single file and for all selected files together (10 MB). */
        const val MAX_FILE_LIMIT = 10485760L
    }
}

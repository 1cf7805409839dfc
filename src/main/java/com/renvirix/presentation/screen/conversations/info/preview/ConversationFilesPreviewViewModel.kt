package com.renvirix.presentation.screen.conversations.info.preview

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.ReloadConversationChatEvent
import com.renvirix.domain.conversations.ConversationAttachmentFile
import com.renvirix.domain.conversations.DeleteConversationFileUseCase
import com.renvirix.domain.conversations.DownloadConversationFileUseCase
import com.renvirix.domain.conversations.GetConversationAttachmentFilesUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.combine

/**
 * The swipeable preview of a conversation's files: the files of the message [parentId] (all the
 * conversation's files when it is empty), opened at [initItemPosition]. The current file can be
 * downloaded (the screen then saves a copy from [fileDownloadedAction]) and, when
 * [showDeleteAction] is set, deleted; deleting the last file leaves the screen ([popBack]).
 */
class ConversationFilesPreviewViewModel(
    val conversationId: String,
    val parentId: String,
    initItemPosition: Int,
    showDeleteAction: Boolean,
    private val getConversationAttachmentFilesUseCase: GetConversationAttachmentFilesUseCase,
    private val downloadConversationFileUseCase: DownloadConversationFileUseCase,
    private val deleteConversationFileUseCase: DeleteConversationFileUseCase,
) : BaseViewModel() {

    /** Where a downloaded file lies and the name to save it under. */
    data class FileDownloadedInfo(val filePath: String, val fileName: String)

    private val _files = MutableStateFlow<List<ConversationAttachmentFile>>(emptyList())
    val files: StateFlow<List<ConversationAttachmentFile>> = _files

    private val _currentItem = MutableStateFlow(initItemPosition)
    val currentItem: StateFlow<Int> = _currentItem

    private val _isDeletedVisible = MutableStateFlow(showDeleteAction)
    val isDeletedVisible: StateFlow<Boolean> = _isDeletedVisible

    private val _fileDownloadedAction = Channel<FileDownloadedInfo>(Channel.BUFFERED)
    val fileDownloadedAction: Flow<FileDownloadedInfo> = _fileDownloadedAction.receiveAsFlow()

    private val _popBack = Channel<Any>(Channel.BUFFERED)
    val popBack: Flow<Any> = _popBack.receiveAsFlow()

    /** The file shown now. */
    val selectedItem: Flow<ConversationAttachmentFile> =
        combine(_files, _currentItem) { files, position -> files.getOrNull(position) }.filterNotNull()

    /** The place of the file shown now: its 1-based number and the number of files. */
    val currentTab: Flow<Pair<Int, Int>> =
        combine(_files, _currentItem) { files, position -> Pair(position + 1, files.size) }

    private val _closeConversation = Channel<Unit>(Channel.BUFFERED)

    /** Emits when the user has no access to the conversation any more: the chat closes. */
    val closeConversation: Flow<Unit> = _closeConversation.receiveAsFlow()

    init {
        loadFiles(force = false)
    }

    private fun loadFiles(force: Boolean) {
        viewModelScope.launch {
            val result = getConversationAttachmentFilesUseCase(
                GetConversationAttachmentFilesUseCase.Params(conversationId, parentId.ifEmpty { null }, force)
            )
            if (result is Result.Success.Value) {
                _files.value = result.value
                if (result.value.isEmpty()) {
                    _popBack.send(Any())
                } else if (_currentItem.value !in result.value.indices) {
                    _currentItem.value = result.value.lastIndex
                }
            } else if (result is Result.Failure) {
                showFailure(result)
            }
        }
    }

    /**
     * Shows the failure; when the server denies access to the conversation (404), the dialog's
     * button closes the conversation.
     */
    private fun showFailure(failure: Result.Failure<*>) {
        val noAccess = failure is Result.Failure.MobileServiceError &&
            failure.errorCode == HttpURLConnection.HTTP_NOT_FOUND
        showErrorActionLiveData.value = if (noAccess) {
            DialogInfo(
                messageResId = R.string.you_do_not_have_access_to_conv,
                isCancelable = false,
                neutralButtonListener = { _closeConversation.trySend(Unit) },
            )
        } else {
            DialogInfo(R.string.server_error_message)
        }
    }

    /** The pager moved to [position]. */
    fun onPageSelected(position: Int) {
        _currentItem.value = position
    }

    /** Downloads the file shown now. */
    fun downloadCurrentFile() {
        val file = _files.value.getOrNull(_currentItem.value) ?: return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = downloadConversationFileUseCase(DownloadConversationFileUseCase.Params(conversationId, file.id))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                _fileDownloadedAction.send(FileDownloadedInfo(result.value.absolutePath, file.name))
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Deletes the file shown now and reloads the list. */
    fun deleteCurrentFile() {
        val file = _files.value.getOrNull(_currentItem.value) ?: return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = deleteConversationFileUseCase(DeleteConversationFileUseCase.Params(conversationId, file.id))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                // The chat shows the message without the file when it is back.
                SchoolFoxApplication.getEventBus().postSticky(ReloadConversationChatEvent(conversationId))
                loadFiles(force = true)
            }
        }
    }
}

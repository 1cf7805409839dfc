/*
 * Loads, in one coroutine, first the conversation and then its file previews, passing the same
 * force flag to both use cases. It exposes the results as state flows for the media library
 * screen. Progress stays on until both calls are back. Only successful results replace the held
 * values, so on failure the files keep their last value and the conversation stays null until a
 * load succeeds.
 */
package com.renvirix.presentation.screen.conversations.info.media_library

import androidx.lifecycle.viewModelScope
import com.renvirix.data.model.conversations.ConversationInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.conversations.GetConversationAttachmentFilesPreviewUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.ui.adapters.conversations_delegate.ConversationAttachmentFilePreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The media library of a conversation: the previews of all its files, the conversation (whether
 * the user administers it decides if the file preview offers deleting) and the signed-in user.
 */
class ConversationMediaLibraryViewModel(
    val conversationId: String,
    val getConversationAttachmentFilesPreviewUseCase: GetConversationAttachmentFilesPreviewUseCase,
    private val getConversationByIdUseCase: GetConversationByIdUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel() {

    /**
     * Starts empty; the screen shows its empty label only once progress is off.
     */
    private val _files = MutableStateFlow<List<ConversationAttachmentFilePreview>>(emptyList())
    val files: StateFlow<List<ConversationAttachmentFilePreview>> = _files

    /**
     * Null until the first successful load; the screen reads it to decide whether the user is an
     * admin.
     */
    private val _conversation = MutableStateFlow<ConversationInfo?>(null)
    val conversation: StateFlow<ConversationInfo?> = _conversation

    /** The id of the signed-in user. */
    val currentUserId: StateFlow<String?> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())
        .map<com.renvirix.data.entities.Users, String?> { it.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Loads the conversation and its file previews, from the server when [force] is set. */
    fun updateFiles(force: Boolean = false) {
        showProgressLiveData.value = true
        viewModelScope.launch {
            val conversationResult = getConversationByIdUseCase(GetConversationByIdUseCase.Params(conversationId, force))
            // Any other result keeps the previous conversation, and no error is shown.
            if (conversationResult is Result.Success.Value) {
                _conversation.value = conversationResult.value
            }
            val result = getConversationAttachmentFilesPreviewUseCase(
                GetConversationAttachmentFilesPreviewUseCase.Params(conversationId, force)
            )
            // Progress turns off before the files are set. The progress observer therefore sees
            // the old list first, and the files observer then settles the empty label.
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                _files.value = result.value
            }
        }
    }
}

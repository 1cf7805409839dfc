package com.renvirix.presentation.screen.conversations

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Conversation
import com.renvirix.data.entities.ConversationsStatus
import com.renvirix.domain.conversations.ChangePinnedStatusUseCase
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import com.renvirix.domain.conversations.GetConversationsUseCase
import com.renvirix.domain.conversations.GetMessageBannerVisibilityUseCase
import com.renvirix.domain.conversations.UpdateMessageBannerVisibilityUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The conversation list of the current class's school: the conversations page by page, the
 * conversations feature's state, the banner above the list, and pinning a conversation. The list
 * loads anew when the user switches class or child.
 */
class ConversationsViewModel(
    private val getConversationsUseCase: GetConversationsUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val updateMessageBannerVisibilityUseCase: UpdateMessageBannerVisibilityUseCase,
    private val getMessageBannerVisibilityUseCase: GetMessageBannerVisibilityUseCase,
    private val changePinnedStatusUseCase: ChangePinnedStatusUseCase,
    private val getConversationStatusUseCase: GetConversationStatusUseCase,
) : BaseViewModel() {

    private val _conversations = MutableStateFlow<List<Conversation>>(emptyList())
    val conversations: StateFlow<List<Conversation>> = _conversations

    private val _conversationsStatus = MutableStateFlow<ConversationsStatus?>(null)
    /** Whether the feature is on in the school and whether unread messages wait. */
    val conversationsStatus: StateFlow<ConversationsStatus?> = _conversationsStatus

    /** Whether the banner above the list shows. */
    val isBannerVisible: Flow<Boolean> = getMessageBannerVisibilityUseCase(GetMessageBannerVisibilityUseCase.Params())

    /** Pages count from 1; page n holds the first n * PAGE_SIZE conversations (the store's paging). */
    private var nextPage = 1
    private var isLastPage = false
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params()).collectLatest {
                updateConversations(withSync = isInternetAvailable())
            }
        }
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        updateConversations(withSync)
    }

    /** Loads the feature's state and the first page of conversations anew. */
    fun updateConversations(withSync: Boolean) {
        loadJob?.cancel()
        nextPage = 1
        isLastPage = false
        viewModelScope.launch {
            val status = getConversationStatusUseCase(GetConversationStatusUseCase.Params())
            if (status is Result.Success.Value) {
                _conversationsStatus.value = status.value
            }
        }
        loadPage(withSync)
    }

    /** Loads the next page of conversations, unless one loads already or the last one came. */
    fun loadNextPage() {
        if (isLastPage || loadJob?.isActive == true) return
        loadPage(withSync = isInternetAvailable())
    }

    private fun loadPage(withSync: Boolean) {
        val page = nextPage
        loadJob = viewModelScope.launch {
            showProgressLiveData.value = true
            val result = getConversationsUseCase(GetConversationsUseCase.Params(withSync = withSync, pageNumber = page))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                if (result.value.size < page * PAGE_SIZE) isLastPage = true else nextPage = page + 1
                _conversations.value = result.value
            } else if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Pins or unpins the conversation [conversationId], then loads the list anew. */
    fun changePinnedStatus(conversationId: String, pinned: Boolean) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        viewModelScope.launch {
            val result = changePinnedStatusUseCase(ChangePinnedStatusUseCase.Params(conversationId, pinned))
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                updateConversations(withSync = true)
            }
        }
    }

    /** Hides the banner above the list for good. */
    fun onBannerClosed() {
        viewModelScope.launch {
            updateMessageBannerVisibilityUseCase(UpdateMessageBannerVisibilityUseCase.Params(false))
        }
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}

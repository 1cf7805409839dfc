/*
 * Keeps the typed query in a state flow and runs at most one search job at a time. Every query
 * change, every emission of the current-inventory flow and every successful pin change restarts
 * that job and cancels the one before it, so only the latest search writes the conversations. A
 * blank query clears the list without asking the use case. A failure empties the list and shows
 * the server error dialog.
 */
package com.renvirix.presentation.screen.conversations.search

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.Conversation
import com.renvirix.domain.conversations.ChangePinnedStatusUseCase
import com.renvirix.domain.conversations.GetConversationsUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Searching the conversation list of the current class's school by text; a conversation found
 * can be pinned or unpinned as in the list. A class or child switch runs the search again.
 */
class SearchConversationsViewModel(
    private val getConversationsUseCase: GetConversationsUseCase,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val changePinnedStatusUseCase: ChangePinnedStatusUseCase,
) : BaseViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    private val _conversations = MutableStateFlow<List<Conversation>>(emptyList())
    val conversations: StateFlow<List<Conversation>> = _conversations

    /** True when a search found nothing. */
    val isEmpty: Flow<Boolean> = _conversations.drop(1).map { it.isEmpty() }

    /**
     * The running search, which the next call to search cancels.
     */
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // The first value of the flow also runs a search, and with the initial empty query
            // that search just clears the list.
            currentInventoryFlowUseCase(CurrentInventoryFlowUseCase.Params()).collectLatest { search() }
        }
    }

    fun onQueryChanged(query: String) {
        // Repeating the same untrimmed text starts no new search, but " math" and "math" still
        // differ, so each of them runs a search.
        if (query == _query.value) return
        _query.value = query
        search()
    }

    private fun search() {
        // The job is cancelled before the blank check, so a running search cannot refill the list
        // after it was cleared.
        searchJob?.cancel()
        val query = _query.value.trim()
        if (query.isEmpty()) {
            _conversations.value = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            val result = getConversationsUseCase(
                GetConversationsUseCase.Params(withSync = isInternetAvailable(), searchQuery = query)
            )
            if (result is Result.Success.Value) {
                _conversations.value = result.value
            } else {
                // Any result that is not a value clears the list, and only a Failure also shows
                // the error.
                _conversations.value = emptyList()
                if (result is Result.Failure) {
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    /** Pins or unpins the conversation [conversationId], then runs the search again. */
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
                // Reruns the search with the current query so that the changed pin shows in the
                // results.
                search()
            }
        }
    }
}

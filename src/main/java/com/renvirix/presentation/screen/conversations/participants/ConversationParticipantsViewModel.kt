package com.renvirix.presentation.screen.conversations.participants

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.source.conversations.remote.ConversationParticipantCandidate
import com.renvirix.data.source.conversations.remote.ConversationParticipantPaging
import com.renvirix.domain.conversations.GetConversationParticipantsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The base of the screens that pick people for a conversation (a new one when [isCreate]): the
 * people the server offers for the search text and the class and role filters, loaded a page at a
 * time, and the ids picked among them.
 */
abstract class ConversationParticipantsViewModel(private val isCreate: Boolean) : BaseViewModel() {

    val getConversationParticipantsUseCase: GetConversationParticipantsUseCase by inject()

    private var paging: ConversationParticipantPaging? = null
    private var loadJob: Job? = null

    private val _participants = MutableStateFlow<List<ConversationParticipantCandidate>>(emptyList())
    val participants: StateFlow<List<ConversationParticipantCandidate>> = _participants

    private val _selectedIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds: StateFlow<Set<String>> = _selectedIds

    private val _search = MutableStateFlow("")
    private val _classesIds = MutableStateFlow<List<String>>(emptyList())
    private val _roles = MutableStateFlow<List<String>>(emptyList())

    private val _isFiltersApplied = MutableStateFlow(false)
    /** Whether a search text, a class or a role narrows the list. */
    val isFiltersApplied: StateFlow<Boolean> = _isFiltersApplied

    /** How many people the list holds. */
    val participantsCount: Flow<Int> = flow { _participants.collect(ConversationParticipantsCollector1(this)) }

    /** How many people are picked. */
    val selectedCount: Flow<Int> = flow { _selectedIds.collect(ConversationParticipantsCollector4(this)) }

    /** What the list shows. */
    val listState: Flow<ParticipantsListState> = flow {
        _participants.map { it.isEmpty() }.collect(ConversationParticipantsCollector5(this, this@ConversationParticipantsViewModel))
    }

    /** Searches by name; the list starts again from its first page. */
    fun onSearchChanged(text: String) {
        _search.value = text.trim()
        reload()
    }

    /** Narrows the list to the classes [classesIds] and the roles [roles]. */
    fun onFiltersChanged(classesIds: List<String>, roles: List<String>) {
        _classesIds.value = classesIds
        _roles.value = roles
        reload()
    }

    /** Picks the person [id], or drops them when already picked. */
    open fun onParticipantClicked(id: String) {
        val selected = _selectedIds.value
        _selectedIds.value = if (id in selected) selected - id else selected + id
    }

    /** Starts the list again from its first page with the current search and filters. */
    fun reload() {
        _isFiltersApplied.value = _search.value.isNotEmpty() || _classesIds.value.isNotEmpty() || _roles.value.isNotEmpty()
        loadJob?.cancel()
        paging = null
        _participants.value = emptyList()
        loadJob = viewModelScope.launch {
            val result = getConversationParticipantsUseCase(
                GetConversationParticipantsUseCase.Params(isCreate, _search.value, _classesIds.value, _roles.value)
            )
            if (result is Result.Success.Value) {
                paging = result.value
                loadPage()
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Loads the next page when the list is scrolled to its end. */
    fun loadMore() {
        if (loadJob?.isActive == true || paging?.hasMore != true) return
        loadJob = viewModelScope.launch { loadPage() }
    }

    private suspend fun loadPage() {
        val current = paging ?: return
        showProgressLiveData.value = true
        try {
            val page = current.loadNextPage()
            _participants.value = _participants.value + page
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        } finally {
            showProgressLiveData.value = false
        }
    }
}

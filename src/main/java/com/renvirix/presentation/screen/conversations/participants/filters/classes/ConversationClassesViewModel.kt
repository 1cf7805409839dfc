package com.renvirix.presentation.screen.conversations.participants.filters.classes

import androidx.lifecycle.viewModelScope
import com.renvirix.domain.conversations.GetAllConversationClassesUseCase
import com.renvirix.domain.conversations.GetConversationClassesUseCase
import com.renvirix.domain.model.ConversationClassName
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The class filter of the participant picker: the school's classes, page by page and searchable,
 * and the classes picked as filter. "Select all" picks every class matching the search.
 */
class ConversationClassesViewModel(
    private val getConversationClassesUseCase: GetConversationClassesUseCase,
    private val getAllConversationClassesUseCase: GetAllConversationClassesUseCase,
) : BaseViewModel() {

    private val _classes = MutableStateFlow<List<ConversationClassName>>(emptyList())
    val classes: StateFlow<List<ConversationClassName>> = _classes

    private val _selectedClassIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedClassIds: StateFlow<Set<String>> = _selectedClassIds

    private var search: String? = null

    /** Pages count from 1; page n holds the first n * PAGE_SIZE classes (the store's paging). */
    private var nextPage = 1
    private var isLastPage = false
    private var loadJob: Job? = null

    init {
        onSearch(null)
    }

    /** Starts the list anew for the search text [query] (all classes when empty). */
    fun onSearch(query: String?) {
        search = query?.trim()?.ifEmpty { null }
        nextPage = 1
        isLastPage = false
        _classes.value = emptyList()
        loadJob?.cancel()
        loadJob = null
        loadNextPage()
    }

    /** Loads the next page of classes, unless one loads already or the last one came. */
    fun loadNextPage() {
        if (isLastPage || loadJob?.isActive == true) return
        val page = nextPage
        loadJob = viewModelScope.launch {
            val result = getConversationClassesUseCase(GetConversationClassesUseCase.Params(page, search, page == 1))
            if (result is Result.Success.Value) {
                if (result.value.size < page * PAGE_SIZE) isLastPage = true else nextPage = page + 1
                _classes.value = result.value
            } else {
                isLastPage = true
            }
        }
    }

    /** Picks the class [classId], or drops it when already picked. */
    fun onClassClicked(classId: String) {
        val selected = _selectedClassIds.value
        _selectedClassIds.value = if (classId in selected) selected - classId else selected + classId
    }

    /** Picks every class matching the search. */
    fun onSelectAllClicked() {
        viewModelScope.launch {
            val result = getAllConversationClassesUseCase(GetAllConversationClassesUseCase.Params(search))
            if (result is Result.Success.Value) {
                _selectedClassIds.value = _selectedClassIds.value + result.value.map { it.id }
            }
        }
    }

    /** Drops every picked class. */
    fun onClearClicked() {
        _selectedClassIds.value = emptySet()
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}

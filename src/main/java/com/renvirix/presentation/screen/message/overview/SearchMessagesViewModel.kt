package com.renvirix.presentation.screen.message.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.data.model.message.MessageInfoItem
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessagesUseCase
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The message search: with an empty query it shows the quick filters ([searchFilterList]); picking
 * one closes the search with that filter ([closeSearchActivityAction]). With a query it lists the
 * class's messages matching it, page by page, in three tabs (all, sent by the user, received).
 * Leaving gives back the filter the search was opened with ([backPressedSearchActivityAction]).
 */
class SearchMessagesViewModel(
    searchFilterOrdinal: Int,
    private val getMessagesUseCase: GetMessagesUseCase,
    private val markMessageAsDoneUseCase: MarkMessageAsDoneUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
) : BaseSchoolClassViewModel() {

    private val initialFilter: SearchFilter =
        SearchFilter.values().getOrNull(searchFilterOrdinal) ?: SearchFilter.NONE

    private val queryLiveData = MutableLiveData("")
    private var currentTab = TAB_ALL
    private var loadedMessages: List<MessageInfoItem> = emptyList()
    private var isParent = false
    private var loadJob: Job? = null
    private var loadedPage = 1

    private val searchFilterListLiveData = MutableLiveData(SearchFilter.values().filter { it != SearchFilter.NONE })
    /** The quick filters offered while the query is empty. */
    val searchFilterList: LiveData<List<SearchFilter>>
        get() = searchFilterListLiveData

    private val searchMessagesLiveData = MutableLiveData<List<BaseMessageItem>>()
    val searchMessages: LiveData<List<BaseMessageItem>>
        get() = searchMessagesLiveData

    private val pageNumberLiveData = MutableLiveData<Int>()
    /** The page loaded last, counted from 1; -1 once the last page came. */
    val pageNumber: LiveData<Int>
        get() = pageNumberLiveData

    /** True while the quick filters are shown instead of the results. */
    val resultFilterEnabled: LiveData<Boolean> = queryLiveData.map { it.isBlank() }

    private val closeSearchActivityActionLiveData = ActionLiveData<SearchFilter>()
    val closeSearchActivityAction: LiveData<SearchFilter>
        get() = closeSearchActivityActionLiveData

    private val backPressedSearchActivityActionLiveData = ActionLiveData<SearchFilter>()
    val backPressedSearchActivityAction: LiveData<SearchFilter>
        get() = backPressedSearchActivityActionLiveData

    private val showMessageStatusActionLiveData = ActionLiveData<Boolean>()
    /** A message was moved to done (true) or to do (false). */
    val showMessageStatusAction: LiveData<Boolean>
        get() = showMessageStatusActionLiveData

    private val openSignaturesActionLiveData = ActionLiveData<String>()
    val openSignaturesAction: LiveData<String>
        get() = openSignaturesActionLiveData

    private val openAttendanceActionLiveData = ActionLiveData<String>()
    val openAttendanceAction: LiveData<String>
        get() = openAttendanceActionLiveData

    fun isClearButtonEnabled(): LiveData<Boolean> = queryLiveData.map { it.isNotEmpty() }

    fun onQueryChanged(query: String) {
        if (query == queryLiveData.value) return
        queryLiveData.value = query
        loadedPage = 1
        if (query.isBlank()) {
            loadJob?.cancel()
            showProgressLiveData.value = false
            loadedMessages = emptyList()
            searchMessagesLiveData.value = emptyList()
        } else {
            loadPage(1)
        }
    }

    fun onFilterClick(filter: SearchFilter) {
        closeSearchActivityActionLiveData.value = filter
    }

    fun onBackPressed() {
        backPressedSearchActivityActionLiveData.value = initialFilter
    }

    /** Tab 0 lists all results, tab 1 the messages the user sent, tab 2 the ones received. */
    fun setCurrentSearchTab(position: Int) {
        currentTab = position
        publish()
    }

    fun loadNextPage() {
        val page = pageNumberLiveData.value ?: return
        if (page < 1 || loadJob?.isActive == true || queryLiveData.value.isNullOrBlank()) return
        loadPage(page + 1)
    }

    /** A message changed elsewhere: the pages loaded so far are read again. */
    fun updateMessage() {
        if (queryLiveData.value.isNullOrBlank()) return
        loadPage(loadedPage)
    }

    fun markMessageDoneOrToDo(messageId: String, isDone: Boolean) {
        viewModelScope.launch {
            val result = markMessageAsDoneUseCase(MarkMessageAsDoneUseCase.Params(messageId, isDone))
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                showMessageStatusActionLiveData.value = isDone
                updateMessage()
            }
        }
    }

    /** What the screen needs to open a message of the results. */
    data class OpenMessageInfo(
        val id: String,
        val type: MessageTemplate,
        val pupilId: String,
        val schoolId: String,
        val deactivateVideoButton: Boolean,
        val applicationVersion: String?,
    ) {
        companion object {
            /**
             * Opens a message row. A type that names no template opens as UNDEFINED; the video
             * button is switched off once a video event has ended.
             */
            fun of(info: MessageInfoItem): OpenMessageInfo {
                val ended = info.endDate?.before(java.util.Date()) == true
                return OpenMessageInfo(
                    id = info.id,
                    type = MessageTemplate.getMessageTemplateByName(info.messageType) ?: MessageTemplate.UNDEFINED,
                    pupilId = info.pupilId,
                    schoolId = info.schoolId.orEmpty(),
                    deactivateVideoButton = info.isVideoConference && ended,
                    applicationVersion = info.applicationVersion,
                )
            }
        }
    }

    private val openMessageActionLiveData = ActionLiveData<OpenMessageInfo>()
    val openMessageAction: LiveData<OpenMessageInfo>
        get() = openMessageActionLiveData

    /** Opens a message of the results. */
    fun onSearchMessageClick(item: BaseMessageItem) {
        val info = (item as? BaseMessageItem.MessageItem)?.messageInfo ?: return
        openMessageActionLiveData.value = OpenMessageInfo.of(info)
    }

    fun onMessageSignaturesClick(item: MessageInfoItem) {
        openSignaturesActionLiveData.value = item.id
    }

    fun onMessageAttendanceClick(item: MessageInfoItem) {
        openAttendanceActionLiveData.value = item.id
    }

    private fun loadPage(page: Int) {
        val query = queryLiveData.value.orEmpty().trim()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            showProgressLiveData.value = true
            val employeesType = employeesTypeLiveData.asFlow().first()
            val participantsType = participantsTypeLiveData.asFlow().first()
            isParent = (isParentRoleUseCase(IsParentRoleUseCase.Params()) as? Result.Success.Value)?.value == true
            // The repository returns every page up to the one asked for.
            val result = getMessagesUseCase(
                GetMessagesUseCase.Params(
                    pageNumber = page,
                    withSync = isInternetAvailable(),
                    filter = MessagesFilter.ALL,
                    searchQuery = query,
                    employeesType = employeesType,
                    participantsType = participantsType,
                )
            )
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                val isLastPage = result.value.size == loadedMessages.size && page > loadedPage || result.value.isEmpty()
                loadedMessages = result.value
                loadedPage = page
                pageNumberLiveData.value = if (isLastPage) -1 else page
                publish()
            } else if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    private fun publish() {
        val visible = when (currentTab) {
            TAB_SENT -> loadedMessages.filter { it.isOwned }
            TAB_RECEIVED -> loadedMessages.filterNot { it.isOwned }
            else -> loadedMessages
        }
        searchMessagesLiveData.value = visible.map { BaseMessageItem.MessageItem(it, isParent) }
    }

    private companion object {
        const val TAB_ALL = 0
        const val TAB_SENT = 1
        const val TAB_RECEIVED = 2
    }
}

package com.renvirix.presentation.screen.message.overview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.ParentTeacherInterviews
import com.renvirix.data.entities.ParentTeacherMeetings
import com.renvirix.data.entities.UnreadMessageInfo
import com.renvirix.data.enums.MessageType
import com.renvirix.data.model.message.BaseMessageItem
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessagesUseCase
import com.renvirix.domain.messages.GetParentTeacherMeetingsUseCase
import com.renvirix.domain.messages.GetParentTeachersInterviewUseCase
import com.renvirix.domain.messages.GetUnreadMessagesInfoUseCase
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseSchoolClassViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.MessagesFilter
import com.renvirix.presentation.model.messages.SearchFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The messages tab of the current class (a teacher) or child (a parent): the messages to do, done
 * or dated ([MessagesFilter]), narrowed by the quick filter picked in the search ([searchFilter]),
 * page by page; how many are unread; the parent-teacher meetings of the class (a parent books a
 * slot) and, for a teacher, the meeting days the school planned. New messages are written in the
 * kinds the role may send ([messageKinds]).
 */
class MessagesViewModel(
    private val getMessagesUseCase: GetMessagesUseCase,
    private val markMessageAsDoneUseCase: MarkMessageAsDoneUseCase,
    private val getUnreadMessagesInfoUseCase: GetUnreadMessagesInfoUseCase,
    private val getParentTeacherMeetingsUseCase: GetParentTeacherMeetingsUseCase,
    private val getParentTeachersInterviewUseCase: GetParentTeachersInterviewUseCase,
    private val isParentRoleUseCase: IsParentRoleUseCase,
) : BaseSchoolClassViewModel() {

    private var filter = MessagesFilter.TO_DO
    private var page = 1
    private var isLastPage = false
    private var loadJob: Job? = null
    private var isParentList = false

    private val messagesLiveData = MutableLiveData<List<BaseMessageItem>>()
    val messages: LiveData<List<BaseMessageItem>>
        get() = messagesLiveData

    private val searchFilterLiveData = MutableLiveData(SearchFilter.NONE)
    /** The quick filter of the search in force (NONE: all messages). */
    val searchFilter: LiveData<SearchFilter>
        get() = searchFilterLiveData

    private val unreadInfoLiveData = MutableLiveData<UnreadMessageInfo?>()
    val unreadInfo: LiveData<UnreadMessageInfo?>
        get() = unreadInfoLiveData

    private val meetingsLiveData = MutableLiveData<List<ParentTeacherMeetings>>(emptyList())
    val meetings: LiveData<List<ParentTeacherMeetings>>
        get() = meetingsLiveData

    private val interviewsLiveData = MutableLiveData<List<ParentTeacherInterviews>>(emptyList())
    val interviews: LiveData<List<ParentTeacherInterviews>>
        get() = interviewsLiveData

    private val isParentRoleLiveData = MutableLiveData<Boolean>()
    /** The list is a parent's (of the current child). */
    val isParentRole: LiveData<Boolean>
        get() = isParentRoleLiveData

    private val messageKindsLiveData = MutableLiveData<List<MessageType>>()
    /** What the role may write: a teacher every kind the class sends, a parent a message or an absence. */
    val messageKinds: LiveData<List<MessageType>>
        get() = messageKindsLiveData

    private val openMessageActionLiveData = ActionLiveData<SearchMessagesViewModel.OpenMessageInfo>()
    val openMessageAction: LiveData<SearchMessagesViewModel.OpenMessageInfo>
        get() = openMessageActionLiveData

    private val showMessageStatusActionLiveData = ActionLiveData<Boolean>()
    /** A message was moved to done (true) or to do (false). */
    val showMessageStatusAction: LiveData<Boolean>
        get() = showMessageStatusActionLiveData

    init {
        onLoad(isInternetAvailable())
    }

    override fun onRefresh() {
        super.onRefresh()
        onLoad(isInternetAvailable())
    }

    override fun onLoad(withSync: Boolean) {
        super.onLoad(withSync)
        loadPage(1, withSync)
        viewModelScope.launch {
            isParentList = (isParentRoleUseCase(IsParentRoleUseCase.Params()) as? Result.Success.Value)?.value == true
            isParentRoleLiveData.value = isParentList
            messageKindsLiveData.value = if (isParentList) PARENT_KINDS else TEACHER_KINDS
            unreadInfoLiveData.value = getUnreadMessagesInfoUseCase(GetUnreadMessagesInfoUseCase.Params()).getValueOrNull()
            meetingsLiveData.value = getParentTeacherMeetingsUseCase(GetParentTeacherMeetingsUseCase.Params(withSync))
                .getValueOrNull().orEmpty()
            interviewsLiveData.value = getParentTeachersInterviewUseCase(GetParentTeachersInterviewUseCase.Params(withSync))
                .getValueOrNull().orEmpty()
        }
    }

    /** Tab 0 lists the messages to do, tab 1 the done ones, tab 2 the dated ones. */
    fun onFilterTabSelected(position: Int) {
        val picked = TABS.getOrNull(position) ?: MessagesFilter.TO_DO
        if (picked == filter) return
        filter = picked
        loadPage(1, false)
    }

    /** The search closed with a quick filter (or NONE to show all messages again). */
    fun onSearchFilterChosen(searchFilter: SearchFilter) {
        searchFilterLiveData.value = searchFilter
        loadPage(1, false)
    }

    fun loadNextPage() {
        if (isLastPage || loadJob?.isActive == true) return
        loadPage(page + 1, false)
    }

    fun onMessageClick(item: BaseMessageItem) {
        (item as? BaseMessageItem.MessageItem)?.let { openMessageActionLiveData.value = SearchMessagesViewModel.OpenMessageInfo.of(it.messageInfo) }
    }

    fun markMessageDoneOrToDo(messageId: String, isDone: Boolean) {
        viewModelScope.launch {
            val result = markMessageAsDoneUseCase(MarkMessageAsDoneUseCase.Params(messageId, isDone))
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                showMessageStatusActionLiveData.value = isDone
                loadPage(1, true)
            }
        }
    }

    private fun loadPage(pageNumber: Int, withSync: Boolean) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            showProgressLiveData.value = true
            val employeesType = employeesTypeLiveData.asFlow().first()
            val participantsType = participantsTypeLiveData.asFlow().first()
            isParentList = (isParentRoleUseCase(IsParentRoleUseCase.Params()) as? Result.Success.Value)?.value == true
            // The repository returns every page up to the one asked for.
            val result = getMessagesUseCase(
                GetMessagesUseCase.Params(
                    pageNumber = pageNumber,
                    withSync = withSync,
                    filter = filter,
                    searchFilter = searchFilterLiveData.value ?: SearchFilter.NONE,
                    employeesType = employeesType,
                    participantsType = participantsType,
                )
            )
            showProgressLiveData.value = false
            when (result) {
                is Result.Success.Value -> {
                    isLastPage = result.value.size < pageNumber * PAGE_SIZE
                    page = pageNumber
                    messagesLiveData.value = result.value.map { BaseMessageItem.MessageItem(it, isParentList) }
                }
                is Result.Failure -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                else -> messagesLiveData.value = emptyList()
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 30
        val TABS = listOf(MessagesFilter.TO_DO, MessagesFilter.DONE, MessagesFilter.EVENTS)
        val TEACHER_KINDS = listOf(MessageType.USUAL, MessageType.EVENT, MessageType.SURVEY, MessageType.EMERGENCY, MessageType.PAYMENT)
        val PARENT_KINDS = listOf(MessageType.USUAL, MessageType.ABSENCE)
    }
}

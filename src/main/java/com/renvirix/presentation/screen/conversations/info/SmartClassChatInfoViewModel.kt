package com.renvirix.presentation.screen.conversations.info

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.ReloadConversationChatEvent
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.data.entities.ConversationUserRole
import com.renvirix.data.model.conversations.ConversationInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.conversations.ChangeIsConversationMutedUseCase
import com.renvirix.domain.conversations.CloseConversationUseCase
import com.renvirix.domain.conversations.DeleteConversationUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.conversations.OpenConversationUseCase
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import com.renvirix.domain.conversations.smart_class.GetActiveSmartClassChatUserGroupsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.smart_chat.ConversationUserGroupsUI
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The info screen of a smart class chat: the chat, its classes (user groups) and the admin's
 * actions (close, reopen, mute, disable replies, delete). Each action reloads the chat when it
 * succeeds; a failure is shown as the server error dialog.
 */
class SmartClassChatInfoViewModel(
    val conversationId: String,
    private val closeConversationUseCase: CloseConversationUseCase,
    private val openConversationUseCase: OpenConversationUseCase,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val changeIsConversationMutedUseCase: ChangeIsConversationMutedUseCase,
    private val setConversationMembersReadonlyUseCase: SetConversationMembersReadonlyUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel() {

    val getConversationByIdUseCase: GetConversationByIdUseCase by inject()

    val getActiveConversationUserGroupsUseCase: GetActiveSmartClassChatUserGroupsUseCase by inject()

    private val _conversation = MutableStateFlow<ConversationInfo?>(null)

    /** The loaded chat; nothing is emitted before the first load. */
    val conversation: Flow<ConversationInfo> = _conversation.filterNotNull()

    private val isAdminOfOpenChat: Flow<Boolean> = conversation.map {
        it.conversationUserRole == ConversationUserRole.ADMIN && !it.isClosed
    }

    private val _isDescriptionEllipsized = MutableStateFlow(false)

    private val _openEditInfoScreen = Channel<String>(Channel.BUFFERED)

    /** Emits the chat id when the name and description editor is to be opened. */
    val openEditInfoScreen: Flow<String> = _openEditInfoScreen.receiveAsFlow()

    private val _openMoreDescriptionScreen = Channel<String>(Channel.BUFFERED)

    /** Emits the whole description when it is to be shown on its own screen. */
    val openMoreDescriptionScreen: Flow<String> = _openMoreDescriptionScreen.receiveAsFlow()

    private val _openUserGroupsMenu = Channel<Pair<ConversationUserGroupsUI, Boolean>>(Channel.BUFFERED)

    /**
     * Emits the class picked for the actions sheet and whether it is the chat's only class (the
     * last class cannot be removed).
     */
    val openUserGroupsMenu: Flow<Pair<ConversationUserGroupsUI, Boolean>> = _openUserGroupsMenu.receiveAsFlow()

    private val _closeConversation = Channel<Unit>(Channel.BUFFERED)

    /** Emits when the chat was deleted: the chat screen closes. */
    val closeConversation: Flow<Unit> = _closeConversation.receiveAsFlow()

    /** The close and reopen rows: an admin closes an open chat and reopens a closed one. */
    val buttonsVisibility: Flow<Pair<Boolean, Boolean>> = conversation.map {
        val isAdmin = it.conversationUserRole == ConversationUserRole.ADMIN
        Pair(isAdmin && !it.isClosed, isAdmin && it.isClosed)
    }

    /** The divider above the close and reopen rows shows when one of them does. */
    val dividersVisibility: Flow<Boolean> = buttonsVisibility.map { (close, reopen) -> close || reopen }

    /** Whether the description is cut on the info screen, so the "more" link shows. */
    val isShowMoreDescription: Flow<Boolean> = _isDescriptionEllipsized

    /** An admin of an open chat without a description is offered to add one. */
    val isShowAddDescription: Flow<Boolean> = conversation.map {
        it.conversationUserRole == ConversationUserRole.ADMIN && !it.isClosed && it.notes.isNullOrBlank()
    }

    /** Classes can be added by an admin of an open chat who is open for discussions with parents. */
    val isAddParticipantsVisible: Flow<Boolean> = combine(
        isAdminOfOpenChat,
        getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).map { it.isOpenForParentsDiscussions },
    ) { isAdminOfOpenChat, isOpenForParentsDiscussions -> isAdminOfOpenChat && isOpenForParentsDiscussions }

    private val _userGroups = MutableStateFlow<List<ConversationUserGroupsUI>>(emptyList())
    val userGroups: StateFlow<List<ConversationUserGroupsUI>> = _userGroups

    /** The first four classes, shown on the info screen itself. */
    val userGroupsInInfo: Flow<List<ConversationUserGroupsUI>> = _userGroups.map { it.take(4) }

    /** Whether the class rows offer their actions: to an admin of an open chat. */
    val isMoreUserGroupsEnabled: Flow<Boolean> = isAdminOfOpenChat

    /** The id of the signed-in user. */
    val currentUserId: StateFlow<String?> = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params())
        .map<com.renvirix.data.entities.Users, String?> { it.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun isDescriptionEllipsized(isEllipsized: Boolean) {
        _isDescriptionEllipsized.value = isEllipsized
    }

    fun onMoreDescriptionClicked() {
        val notes = _conversation.value?.notes ?: return
        _openMoreDescriptionScreen.trySend(notes)
    }

    fun openEditScreen() {
        _openEditInfoScreen.trySend(conversationId)
    }

    /** Opens the actions sheet for [userGroup] when the signed-in user is an admin of the open chat. */
    fun onSmartClassChatUserGroupClicked(userGroup: ConversationUserGroupsUI) {
        val conversation = _conversation.value ?: return
        if (conversation.conversationUserRole != ConversationUserRole.ADMIN || conversation.isClosed) return
        _openUserGroupsMenu.trySend(Pair(userGroup, _userGroups.value.size <= 1))
    }

    /** Loads the chat; the info screen ([isInfoScreen]) loads it from the server. */
    fun updateConversation(isInfoScreen: Boolean) {
        viewModelScope.launch {
            val result = getConversationByIdUseCase(GetConversationByIdUseCase.Params(conversationId, isInfoScreen))
            if (result is Result.Success.Value) {
                _conversation.value = result.value
            } else if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Loads the chat's classes, from the server when [force] is set. */
    fun updateUserGroups(force: Boolean = false) {
        viewModelScope.launch {
            val result = getActiveConversationUserGroupsUseCase(
                GetActiveSmartClassChatUserGroupsUseCase.Params(conversationId, force)
            )
            if (result is Result.Success.Value) {
                _userGroups.value = result.value
            }
        }
    }

    fun closeConversation() = runAction {
        closeConversationUseCase(CloseConversationUseCase.Params(conversationId))
    }

    fun openConversation() = runAction {
        openConversationUseCase(OpenConversationUseCase.Params(conversationId))
    }

    fun muteConversation(mute: Boolean) = runAction {
        changeIsConversationMutedUseCase(ChangeIsConversationMutedUseCase.Params(conversationId, mute))
    }

    fun disableReplies(disable: Boolean) = runAction {
        setConversationMembersReadonlyUseCase(SetConversationMembersReadonlyUseCase.Params(conversationId, disable))
    }

    /** Deletes the chat, for everyone when [deleteForAll] is set, and closes the screen. */
    fun deleteConversation(deleteForAll: Boolean) = runAction(closeOnSuccess = true) {
        deleteConversationUseCase(DeleteConversationUseCase.Params(conversationId, deleteForAll))
    }

    private fun runAction(closeOnSuccess: Boolean = false, block: suspend () -> Result<Unit>) {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = block()
            showProgressLiveData.value = false
            when {
                result is Result.Failure -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                closeOnSuccess -> {
                    SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
                    popActionLiveData.value = true
                    _closeConversation.trySend(Unit)
                }
                else -> {
                    // The chat below reads it again too, once it shows.
                    SchoolFoxApplication.getEventBus().postSticky(ReloadConversationChatEvent(conversationId))
                    updateConversation(true)
                }
            }
        }
    }
}

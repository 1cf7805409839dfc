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
import com.renvirix.domain.conversations.GetActiveConversationParticipantsUseCase
import com.renvirix.domain.conversations.GetConversationByIdUseCase
import com.renvirix.domain.conversations.LeaveConversationUseCase
import com.renvirix.domain.conversations.OpenConversationUseCase
import com.renvirix.domain.conversations.SetConversationMembersReadonlyUseCase
import com.renvirix.domain.model.ActiveConversationParticipant
import com.renvirix.domain.model.ParticipantInfo
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The info screen of a regular conversation: the conversation, its active participants and the
 * admin's and member's actions (close, reopen, mute, disable replies, leave, delete). Each action
 * reloads the conversation when it succeeds; a failure is shown as the server error dialog.
 */
class ConversationsInfoViewModel(
    val conversationId: String,
    private val closeConversationUseCase: CloseConversationUseCase,
    private val openConversationUseCase: OpenConversationUseCase,
    private val deleteConversationUseCase: DeleteConversationUseCase,
    private val changeIsConversationMutedUseCase: ChangeIsConversationMutedUseCase,
    private val setConversationMembersReadonlyUseCase: SetConversationMembersReadonlyUseCase,
    private val leaveConversationUseCase: LeaveConversationUseCase,
    private val getActiveConversationParticipantsUseCase: GetActiveConversationParticipantsUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
) : BaseViewModel() {

    val getConversationByIdUseCase: GetConversationByIdUseCase by inject()

    private val _conversation = MutableStateFlow<ConversationInfo?>(null)

    /** The loaded conversation; nothing is emitted before the first load. */
    val conversation: Flow<ConversationInfo> = _conversation.filterNotNull()

    private val _isDescriptionEllipsized = MutableStateFlow(false)

    private val _openEditInfoScreen = Channel<String>(Channel.BUFFERED)

    /** Emits the conversation id when the name and description editor is to be opened. */
    val openEditInfoScreen: Flow<String> = _openEditInfoScreen.receiveAsFlow()

    private val _openMoreDescriptionScreen = Channel<String>(Channel.BUFFERED)

    /** Emits the whole description when it is to be shown on its own screen. */
    val openMoreDescriptionScreen: Flow<String> = _openMoreDescriptionScreen.receiveAsFlow()

    private val _openParticipantMenu = Channel<Triple<ParticipantInfo, String, Boolean>>(Channel.BUFFERED)

    /**
     * Emits the participant picked for the actions sheet: who (conversation, user, role), the
     * name shown in the sheet and whether the conversation is closed.
     */
    val openParticipantMenu: Flow<Triple<ParticipantInfo, String, Boolean>> = _openParticipantMenu.receiveAsFlow()

    private val _closeConversation = Channel<Unit>(Channel.BUFFERED)

    /** Emits when the user is no longer in the conversation (left it or deleted it): the chat closes. */
    val closeConversation: Flow<Unit> = _closeConversation.receiveAsFlow()

    /** Whether the description is cut on the info screen, so the "more" link shows. */
    val isShowMoreDescription: Flow<Boolean> = _isDescriptionEllipsized

    /** An admin of an open conversation without a description is offered to add one. */
    val isShowAddDescription: Flow<Boolean> = conversation.map {
        it.conversationUserRole == ConversationUserRole.ADMIN && !it.isClosed && it.notes.isNullOrBlank()
    }

    /**
     * Participants can be added by an admin of an open conversation who is open for discussions
     * with parents.
     */
    val isAddParticipantsVisible: Flow<Boolean> = combine(
        conversation,
        getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).map { it.isOpenForParentsDiscussions },
    ) { conversation, isOpenForParentsDiscussions ->
        conversation.conversationUserRole == ConversationUserRole.ADMIN && !conversation.isClosed &&
            isOpenForParentsDiscussions
    }

    /** An admin of an open conversation can act on the other participants (role, removal). */
    val isMoreParticipantsEnabled: Flow<Boolean> = conversation.map {
        it.conversationUserRole == ConversationUserRole.ADMIN && !it.isClosed
    }

    private val _participants = MutableStateFlow<List<ActiveConversationParticipant>>(emptyList())
    val participants: StateFlow<List<ActiveConversationParticipant>> = _participants

    /** The first four participants, shown on the info screen itself. */
    val participantsInInfo: Flow<List<ActiveConversationParticipant>> = _participants.map { it.take(4) }

    /** Which of the info screen's action rows show, from the conversation and the user's role in it. */
    val buttonsVisibility: Flow<ButtonsVisibility> = _conversation.filterNotNull().map { conversation ->
        val isAdmin = conversation.conversationUserRole == ConversationUserRole.ADMIN
        ButtonsVisibility(
            isMuteConversationVisible = true,
            isDisableRepliesVisible = isAdmin && !conversation.isClosed,
            isLeaveConversationVisible = !isAdmin,
            isCloseConversationVisible = isAdmin && !conversation.isClosed,
            isReopenConversationVisible = isAdmin && conversation.isClosed,
        )
    }

    /** Which dividers between the action rows show: one follows a row when another row comes after it. */
    val dividersVisibility: Flow<DividersVisibility> = buttonsVisibility.map { buttons ->
        with(buttons) {
            DividersVisibility(
                isMuteDividerVisible = isMuteConversationVisible && (isDisableRepliesVisible ||
                    isLeaveConversationVisible || isCloseConversationVisible || isReopenConversationVisible),
                isDisableRepliesDividerVisible = isDisableRepliesVisible && (isLeaveConversationVisible ||
                    isCloseConversationVisible || isReopenConversationVisible),
                isLeaveDividerVisible = isLeaveConversationVisible &&
                    (isCloseConversationVisible || isReopenConversationVisible),
                isCloseDividerVisible = isCloseConversationVisible && isReopenConversationVisible,
            )
        }
    }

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

    /** Opens the actions sheet for [participant] when the signed-in user may act on them. */
    fun onConversationParticipantClicked(participant: ActiveConversationParticipant) {
        val conversation = _conversation.value ?: return
        if (conversation.conversationUserRole != ConversationUserRole.ADMIN || conversation.isClosed) return
        if (participant.userId == currentUserId.value) return
        _openParticipantMenu.trySend(
            Triple(ParticipantInfo(conversationId, participant.id, participant.role), participant.fullName, conversation.isClosed)
        )
    }

    /** Loads the conversation; the info screen ([isInfoScreen]) loads it from the server. */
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

    /** Loads the active participants, from the server when [isFullList] is set. */
    fun updateParticipants(isFullList: Boolean) {
        viewModelScope.launch {
            val result = getActiveConversationParticipantsUseCase(
                GetActiveConversationParticipantsUseCase.Params(conversationId, isFullList)
            )
            if (result is Result.Success.Value) {
                _participants.value = result.value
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

    /** Leaves the conversation and closes the screen. */
    fun leaveConversation() = runAction(closeOnSuccess = true) {
        leaveConversationUseCase(LeaveConversationUseCase.Params(conversationId))
    }

    /** Deletes the conversation, for everyone when [deleteForAll] is set, and closes the screen. */
    fun deleteConversation(deleteForAll: Boolean) = runAction(closeOnSuccess = true) {
        deleteConversationUseCase(DeleteConversationUseCase.Params(conversationId, deleteForAll))
    }

    data class ButtonsVisibility(
        val isMuteConversationVisible: Boolean,
        val isDisableRepliesVisible: Boolean,
        val isLeaveConversationVisible: Boolean,
        val isCloseConversationVisible: Boolean,
        val isReopenConversationVisible: Boolean,
    ) {
        /** The info screen reads the close, reopen and leave rows in this order. */
        val first: Boolean get() = isCloseConversationVisible
        val second: Boolean get() = isReopenConversationVisible
        val third: Boolean get() = isLeaveConversationVisible
    }

    /** Each flag tells whether the divider below that row shows. */
    data class DividersVisibility(
        val isMuteDividerVisible: Boolean,
        val isDisableRepliesDividerVisible: Boolean,
        val isLeaveDividerVisible: Boolean,
        val isCloseDividerVisible: Boolean,
    ) {
        /** The info screen has two dividers: below the close row and above the leave row. */
        val first: Boolean get() = isCloseDividerVisible
        val second: Boolean get() = isLeaveDividerVisible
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

/*
 * Drives one conversation's chat screen: it loads and refreshes the message list, sends, edits and
 * deletes messages, toggles translations, and turns user actions into one-shot events for the
 * screen. Each emission of the base class's conversation flow starts loadMessages. That load
 * merges the fetched list with the translation and expansion state already on screen and, on the
 * first load only, picks where to scroll. Send, edit and delete each post a list reload event,
 * then reload the messages and scroll to the bottom, while a 403 from the server shows a dialog
 * that closes the conversation. Draft text, quoted message and edited message are shared state:
 * quoting and editing clear each other, and sending picks its path by whether an edit is in
 * progress.
 */
package com.renvirix.presentation.screen.conversations.chat

import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.Constants
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.ConversationAttachment
import com.renvirix.data.entities.ConversationOpenLevel
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.events.ReloadConversationListEvent
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationAllowedBySchoolAdminUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import com.renvirix.domain.conversations.DeleteConversationMessageUseCase
import com.renvirix.domain.conversations.EditConversationMessageUseCase
import com.renvirix.domain.conversations.GetConversationMessagesUseCase
import com.renvirix.domain.conversations.MarkAsReadConversationUseCase
import com.renvirix.domain.conversations.SendConversationMessageUseCase
import com.renvirix.domain.conversations.TranslateConversationMessageUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.domain.model.ConversationItem
import com.renvirix.domain.model.CurrentInventory
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.dialog.AddFileBottomSheetDialog
import com.renvirix.presentation.screen.conversations.base.BaseConversationViewModel
import com.renvirix.presentation.screen.conversations.info.preview.OpenFilesPager
import com.renvirix.ui.adapters.conversations_delegate.ChatItemPopUp
import com.renvirix.ui.adapters.conversations_delegate.OptionsListType
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Builds on the base conversation view model, which supplies getConversation, updateConversation,
 * isAdminOfConversation, _closeConversation and the progress and error LiveData used below.
 */
class ConversationChatViewModel(
    private val conversationId: String,
    private val currentInventoryFlowUseCase: CurrentInventoryFlowUseCase,
    private val getConversationMessagesUseCase: GetConversationMessagesUseCase,
    private val sendConversationMessageUseCase: SendConversationMessageUseCase,
    private val editConversationMessageUseCase: EditConversationMessageUseCase,
    private val deleteConversationMessageUseCase: DeleteConversationMessageUseCase,
    private val getSchoolProhibitedPropertiesByIdUseCase: GetSchoolProhibitedPropertiesByIdUseCase,
    private val isTranslationAllowedBySchoolAdminUseCase: IsTranslationAllowedBySchoolAdminUseCase,
    private val isTranslatePermissionNeededUseCase: IsTranslatePermissionNeededUseCase,
    private val setTranslatePermissionNotNeededUseCase: SetTranslatePermissionNotNeededUseCase,
    private val translateConversationMessageUseCase: TranslateConversationMessageUseCase,
    private val markAsReadConversationUseCase: MarkAsReadConversationUseCase
) : BaseConversationViewModel(conversationId) {

    /**
     * Properties the school prohibits. Only a successful result is kept; a failure is filtered
     * out. Because sharing is eager and starts from an empty list, the value is empty until the
     * call succeeds, and it stays empty if the call fails.
     */
    private val schoolProhibitedTypeProperties = flow {
        emit(getSchoolProhibitedPropertiesByIdUseCase(GetSchoolProhibitedPropertiesByIdUseCase.Params()))
    }.flattenConcat()
        .filterIsInstance<Result.Success<List<SchoolPropertiesType>>>()
        .map { it.value }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * True unless VIDEO_CALLS is prohibited. Before the properties load, or if they fail, the list
     * is empty, so this yields true.
     */
    val hasVideoCalls = schoolProhibitedTypeProperties
        .map { !it.contains(SchoolPropertiesType.VIDEO_CALLS) }

    /**
     * Null means no load has succeeded yet. loadMessages relies on this to recognise the first
     * load, so the field must not start as an empty list.
     */
    private val _messages = MutableStateFlow<List<ConversationItem>?>(null)

    /**
     * Hides the initial null from observers. Before the first load, messages.value reads as an
     * empty list.
     */
    val messages = _messages
        .filterNotNull()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Capacity 1 lets one scroll request wait in the buffer while the screen is not collecting. A
     * further send suspends until that request is received. Like every channel flow here, each
     * value goes to a single collector.
     */
    private val _scrollToBottom = Channel<Any>(1)
    val scrollToBottom = _scrollToBottom.receiveAsFlow()

    private val _scrollToPosition = Channel<Int>(1)
    val scrollToPosition = _scrollToPosition.receiveAsFlow()

    /**
     * Rendezvous channel: sendFile's coroutine suspends until the screen receives the request.
     */
    private val _sendFile = Channel<SendFileInfo>()
    val sendFile = _sendFile.receiveAsFlow()

    private val _showAttachmentsSizeLimit = Channel<Any>()

    val showAttachmentsSizeLimit = _showAttachmentsSizeLimit.receiveAsFlow()

    /**
     * Current draft text. It is cleared only after a successful send or edit, so a failed send
     * keeps what the user typed.
     */
    private val _sendText = MutableStateFlow("")

    val sendText = _sendText.asStateFlow()

    private val _quotedMessage = MutableStateFlow<ConversationItem.Message?>(null)
    val quotedMessage = _quotedMessage.asStateFlow()

    /**
     * The user's own message being edited, or null. While it is set, sendMessage edits this
     * message instead of sending a new one.
     */
    private val _editedMessage = MutableStateFlow<ConversationItem.Message.ConversationUserMessage?>(
        null
    )
    val editedMessage = _editedMessage.asStateFlow()

    private val _showDeleteDialog = Channel<ConversationItem.Message>()
    val showDeleteDialog = _showDeleteDialog.receiveAsFlow()

    val conversationInfoTopic = getConversation().map { it.topic }

    /**
     * Pairs the conversation's open level with its hasUserGroups flag. combine emits only after
     * both mapped flows have produced a value.
     */
    val conversationOpenLevelWithType: Flow<Pair<ConversationOpenLevel, Boolean>> =
        combine(
            getConversation().map { it.openLevel },
            getConversation().map { it.hasUserGroups }
        ) { level, type ->
            level to type
        }

    /**
     * Both sides are trimmed before comparison. Editing "Hi" with the draft "Hi " gives "Hi" ==
     * "Hi", so sending is disabled. When nothing is being edited, editedText is null, so any
     * non-blank draft enables it.
     */
    val isSendEnabled = combine(
        sendText.map { it.trim() },
        editedMessage.map { it?.text?.trim() }
    ) { text, editedText ->
        text.isNotEmpty() && text != editedText
    }
    /**
     * The open level is combined only to wait until the conversation is available; its value is
     * ignored. Files can be added only while no message is being edited.
     */
    val isAddFileVisible = conversationOpenLevelWithType.combine(editedMessage) { _, editedMessage ->
        editedMessage == null
    }

    private val _openVideoCall = Channel<VideoCallData>()
    val openVideoCall = _openVideoCall.receiveAsFlow()

    /**
     * Shared flows with no replay and no buffer. A value emitted while nothing collects is
     * dropped; with collectors present, emit suspends until they receive it.
     */
    private val _onTranslateClickAction = MutableSharedFlow<ConversationItem.Message>()
    private val _translationDisabledDialogText = MutableSharedFlow<Int>()
    val onTranslateClickAction = _onTranslateClickAction.asSharedFlow()
    val translationDisabledDialogText = _translationDisabledDialogText.asSharedFlow()

    /**
     * Starts as false and becomes true only when the admin-setting call returns Success.Value
     * holding true. Any other result leaves translation disallowed.
     */
    val isTranslationAllowed = flow {
        emit(isTranslationAllowedBySchoolAdminUseCase(IsTranslationAllowedBySchoolAdminUseCase.Params()))
    }.map { it is Result.Success.Value && it.value }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _openFile = Channel<OpenFilesPager>(1)
    val openFile = _openFile.receiveAsFlow()

    /**
     * Reads the last-read id from the first conversation value, once, and replays it. Every later
     * load asks for the same header position, even after the conversation has been marked read.
     */
    private val lastReadMessageId = flow {
        emit(getConversation().first().lastReadMessageId)
    }.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    /**
     * Each new conversation value from the base class triggers a fresh message load, so a
     * conversation update also refreshes the list.
     */
    init {
        getConversation()
            .onEach {
                loadMessages()
            }.launchIn(viewModelScope)
    }

    /**
     * Everything the file-sending screen needs: the conversation, the current draft text as the
     * accompanying message, and the chosen file.
     */
    data class SendFileInfo(
        val conversationId: String,
        val text: String,
        val attachment: AttachmentFile
    )

    /**
     * Returns the Job, so callers can act after the load ends through invokeOnCompletion. Progress
     * is shown for the whole call. Marking as read runs after both success and failure.
     */
    private fun loadMessages() = viewModelScope.launch {
        showProgressLiveData.value = true

        when (val messagesResult = getConversationMessagesUseCase(
            GetConversationMessagesUseCase.Params(
                conversationId = conversationId,
                lastReadMessageId = lastReadMessageId.first(),
                withUnreadMessagesHeader = true
            )
        )
        ) {
            is Result.Success -> {
                // Only interlocutor messages carry client-side state worth keeping. Each one takes
                // expandedText, isTranslated and translation from the message with the same id in
                // the list already shown, so a reload keeps open translations. Messages that are
                // new or of other types are used as fetched.
                val newMessagesList = messagesResult.value.map { message ->
                    when (message) {
                        is ConversationItem.Message.ConversationInterlocutorMessage -> {
                            messages.value.firstOrNull { it is ConversationItem.Message && it.id == message.id }
                                ?.let { it as? ConversationItem.Message }?.let { prevMessage ->
                                    message.copy(
                                        expandedText = prevMessage.isExpandedText,
                                        isTranslated = prevMessage.isTranslated,
                                        translation = prevMessage.translation,
                                    )
                                } ?: message
                        }

                        else -> message
                    }
                }
                // Swaps in the new list and returns the old one in a single step. The old value is
                // null only on the first successful load.
                val previousMessages = _messages.getAndUpdate { newMessagesList }

                // on the first load jump to the unread messages header, if any
                if (previousMessages == null) {
                    // Example: for the list [m1, NewMessages, m2] the header is at index 1, so the
                    // screen scrolls to position 1. Without a header, the index is -1 and the
                    // screen scrolls to the bottom instead.
                    val position = newMessagesList.indexOf(ConversationItem.NewMessages)
                    if (position != -1) {
                        _scrollToPosition.send(position)
                    } else {
                        _scrollToBottom.send(Any())
                    }
                }
            }

            is Result.Failure -> {
                when (messagesResult) {
                    is Result.Failure.MobileServiceError -> {
                        when (messagesResult.errorCode) {
                            // 403 means access to the conversation is gone. The list is told to
                            // reload, and the dialog's neutral button closes this conversation.
                            403 -> {
                                SchoolFoxApplication.getEventBus()
                                    .postSticky(ReloadConversationListEvent())
                                showErrorActionLiveData.value = DialogInfo(
                                    messageResId = R.string.you_do_not_have_access_to_conv,
                                    neutralButtonListener = {
                                        _closeConversation.trySend(Any())
                                    }
                                )
                            }

                            else -> {
                                showErrorActionLiveData.value = DialogInfo(
                                    messageResId = R.string.server_error_message,
                                )
                            }
                        }
                    }

                    else -> {
                        showErrorActionLiveData.value = DialogInfo(
                            messageResId = R.string.server_error_message,
                        )
                    }
                }
            }
        }
        /**
         * Runs after a failed load too, because the read state comes from the conversation, not
         * from the message list.
         */
        markConversationAsRead()
        showProgressLiveData.value = false
    }

    fun updateSendText(value: String) {
        _sendText.value = value
    }

    /**
     * Whether a message is being edited decides between editing it and sending a new message.
     */
    fun sendMessage() = viewModelScope.launch {
        if (editedMessage.value == null) {
            sendNewMessage()
        } else {
            editMessage()
        }
    }

    private suspend fun sendNewMessage() {
        // The quoted message is read before the call. Its id becomes inReplyToId, which is null
        // when the message replies to nothing.
        val repliedMessage = quotedMessage.value
        val response = sendConversationMessageUseCase(
            SendConversationMessageUseCase.Params(
                conversationId = conversationId,
                content = _sendText.value,
                inReplyToId = repliedMessage?.id
            )
        )
        when (response) {
            is Result.Success -> {
                // Clears the draft and the quote only after success. The list reload event is
                // posted before reloading this chat.
                _sendText.value = ""
                _quotedMessage.emit(null)
                SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
                // The scroll waits until the reload job ends. The completion handler cannot
                // suspend, so it launches a coroutine to send. It also runs if the job is
                // cancelled.
                loadMessages().invokeOnCompletion {
                    viewModelScope.launch { _scrollToBottom.send(Any()) }
                }
            }

            is Result.Failure -> {
                when (response) {
                    is Result.Failure.MobileServiceError -> {
                        when (response.errorCode) {
                            403 -> {
                                SchoolFoxApplication.getEventBus()
                                    .postSticky(ReloadConversationListEvent())
                                showErrorActionLiveData.value = DialogInfo(
                                    neutralButtonListener = {
                                        _closeConversation.trySend(Any())
                                    },
                                    messageResId = R.string.you_can_not_post_in_conv
                                )
                            }
                            else -> showErrorActionLiveData.value = DialogInfo(
                                messageResId = R.string.server_error_message,
                            )
                        }
                    }

                    else -> {
                        showErrorActionLiveData.value = DialogInfo(
                            messageResId = R.string.server_error_message,
                        )
                    }
                }
            }
        }
    }

    private suspend fun editMessage() {
        // Precondition: editedMessage is non-null. sendMessage calls this only after checking
        // that.
        val messageId = editedMessage.value!!.id
        val editedtext = _sendText.value
        val response = editConversationMessageUseCase(
            EditConversationMessageUseCase.Params(
                conversationId = conversationId,
                messageId = messageId,
                content = editedtext
            )
        )
        when (response) {
            is Result.Success -> {
                _sendText.value = ""
                // Ends edit mode, so isAddFileVisible turns true again and sendMessage goes back
                // to sending new messages.
                _editedMessage.emit(null)
                SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())

                loadMessages().invokeOnCompletion {
                    viewModelScope.launch { _scrollToBottom.send(Any()) }
                }
            }

            is Result.Failure -> {
                when (response) {
                    is Result.Failure.MobileServiceError -> {
                        when (response.errorCode) {
                            403 -> {
                                SchoolFoxApplication.getEventBus()
                                    .postSticky(ReloadConversationListEvent())
                                showErrorActionLiveData.value = DialogInfo(
                                    neutralButtonListener = {
                                        _closeConversation.trySend(Any())
                                    },
                                    messageResId = R.string.you_can_not_post_in_conv
                                )
                            }
                            else -> showErrorActionLiveData.value = DialogInfo(
                                messageResId = R.string.server_error_message,
                            )
                        }
                    }

                    else -> {
                        showErrorActionLiveData.value = DialogInfo(
                            messageResId = R.string.server_error_message,
                        )
                    }

                }
            }
        }
    }

    /**
     * pupilId is null when the current inventory is not a success. The closed flag is read from
     * the latest conversation value at the moment of the tap.
     */
    fun openVideoCall() {
        viewModelScope.launch {
            val currentInventoryFlow =
                currentInventoryFlowUseCase.execute(CurrentInventoryFlowUseCase.Params())
            val currentInventory = currentInventoryFlow.first()
            val pupilId = currentInventory.getValueOrNull<CurrentInventory>()?.pupilId
            _openVideoCall.send(
                VideoCallData(
                    conversationId = conversationId,
                    pupilId = pupilId,
                    isConversationClosed = getConversation().first().isClosed,
                    hasVideoCalls = hasVideoCalls(),
                )
            )
        }

    }

    /**
     * Snapshot of the same rule as the hasVideoCalls flow, read from the current state value. It
     * is true while the properties have not loaded.
     */
    private fun hasVideoCalls(): Boolean {
        return !schoolProhibitedTypeProperties.value.contains(SchoolPropertiesType.VIDEO_CALLS)
    }

    /**
     * If the school admin disallows translation, a dialog text is emitted and nothing else
     * happens. A message that is already translated, or has a cached translation, toggles at once
     * without asking. Otherwise the stored permission setting decides whether to translate
     * directly or to emit the item so the screen can ask first.
     */
    fun onTranslateClick(item: ConversationItem.Message) {
        viewModelScope.launch {
            if (!isTranslationAllowed.value) {
                _translationDisabledDialogText.emit(R.string.translation_deactivated_by_school_administrator)
                return@launch
            }
            if (!item.isTranslated && item.translation.isNullOrEmpty()) {

                val isTranslatePermissionNeededResult =
                    isTranslatePermissionNeededUseCase.invoke(IsTranslatePermissionNeededUseCase.Params()).first()
                // Any result other than Success.Value counts as permission needed, so a failed
                // lookup leads to asking the user.
                val isTranslatePermissionNeeded =
                    if (isTranslatePermissionNeededResult is Result.Success.Value) isTranslatePermissionNeededResult.value else true
                if (!isTranslatePermissionNeeded) {
                    translateMessage(item)
                } else {
                    _onTranslateClickAction.emit(item)
                }
            } else {
                translateMessage(item)
            }
        }

    }

    /**
     * Quoting and editing exclude each other: starting a reply ends any edit.
     */
    fun replyToMessage(item: ConversationItem.Message?) = viewModelScope.launch {
        _editedMessage.value = null
        _quotedMessage.emit(item)
    }

    /**
     * Clears any quote. Only the user's own messages can be edited; any other type, or null, ends
     * edit mode.
     */
    fun editMessage(item: ConversationItem.Message?) = viewModelScope.launch {
        _quotedMessage.emit(null)
        when (item) {
            is ConversationItem.Message.ConversationUserMessage -> _editedMessage.value = item
            else -> _editedMessage.value = null
        }
    }

    fun onDeleteMessageClick(item: ConversationItem.Message) = viewModelScope.launch {
        _showDeleteDialog.send(item)
    }

    /**
     * On success, reloads the list and scrolls to the bottom, as sending does. A 403 closes the
     * conversation through the dialog.
     */
    fun deleteMessage(item: ConversationItem.Message) = viewModelScope.launch {
        val response = deleteConversationMessageUseCase(
            DeleteConversationMessageUseCase.Params(
                conversationId = conversationId,
                messageId = item.id
            )
        )
        when (response) {
            is Result.Success -> {
                SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
                loadMessages().invokeOnCompletion {
                    viewModelScope.launch { _scrollToBottom.send(Any()) }
                }
            }

            is Result.Failure -> when (response) {
                is Result.Failure.MobileServiceError -> {
                    when (response.errorCode) {
                        403 -> {
                            SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
                            showErrorActionLiveData.value = DialogInfo(
                                neutralButtonListener = {
                                    _closeConversation.trySend(Any())
                                },
                                messageResId = R.string.you_can_not_post_in_conv
                            )
                        }
                        else -> showErrorActionLiveData.value = DialogInfo(
                            messageResId = R.string.server_error_message,
                        )
                    }

                }

                else -> {
                    showErrorActionLiveData.value = DialogInfo(
                        messageResId = R.string.server_error_message,
                    )
                }
            }
        }
    }

    fun setTranslationPermissionNotNeeded() {
        viewModelScope.launch {
            setTranslatePermissionNotNeededUseCase.invoke(SetTranslatePermissionNotNeededUseCase.Params())
        }
    }

    /**
     * Toggles the translation of one interlocutor message. The translation is fetched only the
     * first time. Turning it off keeps the fetched text, so turning it on again needs no call.
     */
    fun translateMessage(item: ConversationItem.Message) {
        viewModelScope.launch {
            // Works on a snapshot of the shown list, but the result is written back later through
            // _messages.update, so other messages changed during the call are not overwritten.
            val newMessages = messages.value.toMutableList()
            val newMessagesList = newMessages.map {
                when (it) {
                    is ConversationItem.Message.ConversationInterlocutorMessage -> {
                        if (it.id == item.id) {
                            if (!it.isTranslated && it.translation.isNullOrEmpty()) {
                                showProgressLiveData.value = true
                                when (val translationResponse = translateConversationMessageUseCase(
                                    TranslateConversationMessageUseCase.Params(
                                        conversationId,
                                        it.id
                                    )
                                )
                                ) {
                                    is Result.Success -> {
                                        // Assigns the translation to the message object that is
                                        // also in the shown list. The copy below then reads the
                                        // new text.
                                        it.translation = translationResponse.value
                                    }

                                    is Result.Failure -> {
                                        when (translationResponse) {
                                            is Result.Failure.MobileServiceError -> {
                                                when (translationResponse.errorCode) {
                                                    403 -> {
                                                        SchoolFoxApplication.getEventBus()
                                                            .postSticky(ReloadConversationListEvent())
                                                        showErrorActionLiveData.value = DialogInfo(
                                                            messageResId = R.string.you_do_not_have_access_to_conv,
                                                            neutralButtonListener = {
                                                                _closeConversation.trySend(Any())
                                                            }
                                                        )
                                                    }

                                                    else -> showErrorActionLiveData.value = DialogInfo(
                                                        messageResId = R.string.server_error_message,
                                                    )
                                                }
                                            }

                                            else -> {
                                                showErrorActionLiveData.value = DialogInfo(
                                                    messageResId = R.string.server_error_message,
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                            // Example: a message that is not translated, with "Hallo" just
                            // fetched, gives isTranslated = true. Tapping again gives false
                            // because it was already true, and the translation is kept. If the
                            // fetch failed, the translation stays empty, so the message stays
                            // untranslated.
                            it.copy(
                                isTranslated = !it.isTranslated && !it.translation.isNullOrEmpty()
                            )
                        } else it
                    }

                    else -> it
                }
            }
            showProgressLiveData.value = false
            // If the message has left the list, or is not an interlocutor message, nothing is
            // written.
            val toggled = newMessagesList
                .filterIsInstance<ConversationItem.Message.ConversationInterlocutorMessage>()
                .firstOrNull { it.id == item.id } ?: return@launch
            // Matches by id in the current list and copies over only the two translation fields.
            _messages.update { current ->
                current?.map {
                    if (it is ConversationItem.Message.ConversationInterlocutorMessage && it.id == item.id) {
                        it.copy(isTranslated = toggled.isTranslated, translation = toggled.translation)
                    } else it
                }
            }
        }
    }

    private fun markConversationAsRead() {
        viewModelScope.launch {
            // no action needed if all messages already read
            val conversationInfo = getConversation().first()
            // Nothing to mark, so no server call and no reload event.
            if (!conversationInfo.hasUnreadMessages) return@launch

            // A failed call leaves the conversation unread; it is tried again with the next load.
            if (markAsReadConversationUseCase(MarkAsReadConversationUseCase.Params(conversationId)) is Result.Failure) {
                return@launch
            }
            // Refreshes the base class's conversation state before telling the conversation list
            // to reload.
            updateConversation(true)
            SchoolFoxApplication.getEventBus().postSticky(ReloadConversationListEvent())
        }

    }

    fun sendFile(
        attachment: AttachmentFile
    ) {
        // Example: "report.pdf" gives "pdf". A name with no dot is compared whole, because
        // substringAfterLast returns the full string when the delimiter is missing.
        if (attachment.name.substringAfterLast(".") in Constants.RESTRICTED_FILES_TYPES) {
            showErrorActionLiveData.value = DialogInfo(
                messageResId = R.string.files_not_supported,
            )
        } else {
            viewModelScope.launch {
                // Sends the current draft along with the file. The draft is not cleared here.
                _sendFile.send(SendFileInfo(conversationId, _sendText.value, attachment))
            }
        }
    }

    /**
     * Whether the user administers the conversation is read once, when the preview opens.
     */
    fun openFilePreview(index: Int, message: ConversationItem.Message) {
        viewModelScope.launch {
            _openFile.send(
                OpenFilesPager(
                    conversationId,
                    message.id,
                    index,
                    isAdminOfConversation().first()
                )
            )
        }

    }

    /**
     * A long press on a message offers to copy its text and, in a conversation the user may write
     * in, to answer it.
     */
    fun onMessageLongClick(message: ConversationItem.Message, view: View) {
        if (message.isDeleted) return
        viewModelScope.launch {
            // The open level is read from the first conversation value, so the menu reflects the
            // conversation state at the time of the long press.
            val options = if (conversationOpenLevelWithType.first().first == ConversationOpenLevel.IS_ACTIVE) {
                listOf(OptionsListType.CopyType, OptionsListType.ReplyType)
            } else {
                listOf(OptionsListType.CopyType)
            }
            // Message text is HTML. It is converted to plain text and trimmed so the copy option
            // yields readable text.
            val text = HtmlCompat.fromHtml(message.text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
            ChatItemPopUp.newInstance(view.context, view, options, text, message) { replyToMessage(it) }
        }
    }

    /** Edits the user's own message: its text becomes the draft. */
    fun onEditMessageClicked(message: ConversationItem.Message) {
        // Edit mode is set inside a launched coroutine, while the draft is set here directly.
        // After both, the draft equals the edited text, so isSendEnabled stays false until the
        // user changes it.
        editMessage(message)
        _sendText.value = message.text
    }

    fun onTranslateClicked(message: ConversationItem.Message) = onTranslateClick(message)

    fun onTranslationAccepted(message: ConversationItem.Message) = translateMessage(message)

    /**
     * Stores the user's choice not to be asked again, then translates without waiting for that
     * store to finish.
     */
    fun onTranslationAcceptedDontAskAgain(message: ConversationItem.Message) {
        setTranslationPermissionNotNeeded()
        translateMessage(message)
    }

    fun onDeleteMessageConfirmed(message: ConversationItem.Message) = deleteMessage(message)

    /** Files picked to send: the first opens the send screen, where more can be added. */
    fun onFileSelected(files: List<AddFileBottomSheetDialog.FileItem>) {
        // An empty selection does nothing. The size comes from java.io.File.length, which is 0 for
        // a path that does not exist.
        val file = files.firstOrNull() ?: return
        sendFile(AttachmentFile(file.path, File(file.path).length(), file.name))
    }

    /** Opens the preview of the files of the message holding [attachment], at that file. */
    fun openFile(attachment: ConversationAttachment) {
        // Finds the first shown message that owns an attachment with this id. If there is none,
        // nothing opens.
        val message = messages.value.filterIsInstance<ConversationItem.Message>()
            .firstOrNull { message -> message.attachments.any { it.id == attachment.id } } ?: return
        openFilePreview(message.attachments.indexOfFirst { it.id == attachment.id }, message)
    }

    /**
     * Same reload-then-scroll sequence as after a send, for callers outside this class.
     */
    fun updateMessagesAndScrollToBottom() {
        loadMessages().invokeOnCompletion {
            viewModelScope.launch { _scrollToBottom.send(Any()) }
        }
    }

    /**
     * Updates the conversation, then waits for the next value of messages after the current one
     * before scrolling. If a reload produces an equal list, StateFlow emits nothing, and the
     * scroll waits for a later change.
     */
    fun updateMessagesAfterPush() {
        updateConversation(true)
        viewModelScope.launch {
            messages.drop(1).first()
            _scrollToBottom.send(Any())
        }
    }
}

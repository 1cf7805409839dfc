/*
 * Loads, shows and sends the replies to one message, and handles switching replies on or off and
 * translating single replies. All state lives in the answersInfo StateFlow; each update emits a
 * copy of AnswersInfo, and other methods read its latest value. Init starts two coroutines: one
 * fetches the message details and then the replies of lastLoadedGroupId, and one caches the school
 * and class translation flags. Sending goes through uploadInstantMessage, which creates a group
 * first when none is known. One-off UI signals go out on shared flows, and progress and error
 * dialogs go through the base class's showProgressLiveData and showErrorActionLiveData.
 */
package com.renvirix.presentation.screen.message.answers

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.AnswersInfo
import com.renvirix.data.entities.InstantMessages
import com.renvirix.data.events.ReloadInstanceMessageGroupEvent
import com.renvirix.data.events.ReloadMessageAnswersEvent
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import com.renvirix.domain.messages.EnableInstantMessagesUseCase
import com.renvirix.domain.messages.GetInstantMessageTranslationUseCase
import com.renvirix.domain.messages.GetMessageAnswersUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.IsUserMessageOwnerAndNotParent
import com.renvirix.domain.messages.MarkInstantMessagesAsReadUseCase
import com.renvirix.domain.messages.SaveInstantMessageGroupUseCase
import com.renvirix.domain.messages.SaveInstantMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.InstantMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The answersInfoParam value seeds the state flow, so the screen shows whatever replies it already
 * carries before the first fetch ends.
 */
class MessageAnswersViewModel(
    answersInfoParam: AnswersInfo,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
    private val isUserMessageOwnerAndNotParent: IsUserMessageOwnerAndNotParent,
    private val getMessageAnswersUseCase: GetMessageAnswersUseCase,
    private val saveInstantMessageUseCase: SaveInstantMessageUseCase,
    private val saveInstantMessageGroupUseCase: SaveInstantMessageGroupUseCase,
    private val isTranslationsAllowedUseCase: IsTranslationsAllowedUseCase,
    private val markInstantMessagesAsReadUseCase: MarkInstantMessagesAsReadUseCase,
    private val enableInstantMessagesUseCase: EnableInstantMessagesUseCase,
    private val isTranslatePermissionNeededUseCase: IsTranslatePermissionNeededUseCase,
    private val setTranslatePermissionNotNeededUseCase: SetTranslatePermissionNotNeededUseCase,
    private val getInstantMessageTranslationUseCase: GetInstantMessageTranslationUseCase,
    private val getMessageUseCase: GetMessageUseCase,
) : BaseViewModel() {

    /**
     * Tells the UI which disabled-text target to update. Callers pick DISABLED_ANSWERS_MESSAGES
     * when the reply list is null or empty, and LOCK_SEND_MESSAGE otherwise.
     */
    enum class Field {
        LOCK_SEND_MESSAGE,
        DISABLED_ANSWERS_MESSAGES
    }

    /**
     * Emitted by setDisabledTexts so the UI can decide whether to show the replies on/off menu
     * item.
     */
    data class RepliesSwitchOptionInfo(
        val isInstantMessagesAllowed: Boolean,
        val isSingleMessage: Boolean,
        val isUserMessageOwnerAndNotParent: Boolean
    )

    /**
     * Every change replaces the whole AnswersInfo with a copy, so collectors always see a complete
     * snapshot.
     */
    private val _answersInfo = MutableStateFlow(answersInfoParam)
    val answersInfo = _answersInfo.asStateFlow()

    /**
     * Pairs a string resource id with the Field it belongs to. The resource is the sender variant
     * when the user owns the message and is not a parent.
     */
    private val _disabledText = MutableSharedFlow<Pair<Int, Field>>()
    val disabledText = _disabledText.asSharedFlow()

    private val _saveMessage = MutableSharedFlow<InstantMessages>()
    val saveMessage = _saveMessage.asSharedFlow()

    /**
     * The Any payload carries no data; only the emission itself signals that saving failed.
     */
    private val _saveMessageError = MutableSharedFlow<Any>()
    val saveMessageError = _saveMessageError.asSharedFlow()

    private val _menuItemVisibility = MutableSharedFlow<RepliesSwitchOptionInfo>()
    val menuItemVisibility = _menuItemVisibility.asSharedFlow()

    /**
     * Carries the adapter position of the reply whose translation state just flipped, so only that
     * row needs refreshing.
     */
    private val _messageTranslationInfo = MutableSharedFlow<Int>()
    val messageTranslationInfo = _messageTranslationInfo.asSharedFlow()

    /**
     * Set to true while saveInstantMessage waits for the use case, and exposed publicly as
     * isMessageSending.
     */
    private val _isMessageSent = MutableStateFlow(false)
    val isMessageSending = _isMessageSent.asStateFlow()

    private val _showRepliesEnabledDialog = MutableSharedFlow<Boolean>()
    val showRepliesEnabledDialog = _showRepliesEnabledDialog.asSharedFlow()

    private val _onTranslateClickAction = MutableSharedFlow<Pair<InstantMessage, Int>>()
    val onTranslateClickAction = _onTranslateClickAction.asSharedFlow()

    private val _translationDisabledDialogText = MutableSharedFlow<Int>()
    val translationDisabledDialogText = _translationDisabledDialogText.asSharedFlow()

    /**
     * replay = 1 lets a collector that subscribes after init still get the combined flag.
     */
    private val _isTranslationAllowed = MutableSharedFlow<Boolean>(replay = 1)
    val isTranslationAllowed = _isTranslationAllowed.asSharedFlow()

    /**
     * These are read synchronously by onTranslateClick. Both stay false until getTranslationStatus
     * finishes, so a tap before that reports that the school disabled translation.
     */
    private var isClassTranslationAllowed: Boolean = false
    private var isSchoolTranslationAllowed: Boolean = false

    /**
     * Both calls launch separate coroutines, so their completion order is not fixed.
     */
    init {
        getMessageAnswers()
        getTranslationStatus()
    }

    /**
     * Any non-Value result counts as not allowed at either level. The emitted flag is true only
     * when both the school and the class allow translation.
     */
    private fun getTranslationStatus() = viewModelScope.launch {
        val translationsResult = isTranslationsAllowedUseCase(IsTranslationsAllowedUseCase.Params())
        if (translationsResult is Result.Success.Value) {
            isClassTranslationAllowed = translationsResult.value.isAllowedByClassAdmin()
            isSchoolTranslationAllowed = translationsResult.value.isAllowedBySchoolAdmin()
        } else {
            isClassTranslationAllowed = false
            isSchoolTranslationAllowed = false
        }
        _isTranslationAllowed.emit(isSchoolTranslationAllowed && isClassTranslationAllowed)
    }

    /**
     * Message details are required. If they come back null, the progress indicator is cleared and
     * nothing else runs, not even the disabled-text update.
     */
    private fun getMessageAnswers() = viewModelScope.launch {
        showProgressLiveData.value = true
        val details = getMessageDetailsUseCase(
            GetMessageDetailsUseCase.Params(_answersInfo.value.messageId ?: "", true)
        ).getValueOrNull()
        if (details == null) {
            showProgressLiveData.value = false
            return@launch
        }

        // Without a group id there is nothing to fetch, so only the disabled texts are worked out
        // from the replies the state already holds.
        val lastLoadedGroupId = _answersInfo.value.lastLoadedGroupId
        if (lastLoadedGroupId == null) {
            setDisabledTexts(
                if (_answersInfo.value.instantMessages.isNullOrEmpty()) {
                    Field.DISABLED_ANSWERS_MESSAGES
                } else {
                    Field.LOCK_SEND_MESSAGE
                }
            )
            showProgressLiveData.value = false
            return@launch
        }

        // Sends the group id along with the current connectivity flag.
        when (val result = getMessageAnswersUseCase(
            GetMessageAnswersUseCase.Params(lastLoadedGroupId, isInternetAvailable())
        )) {
            is Result.Success -> {

                val isInstantMessagesAllowed = details.message?.isInstantMessagesAllowed
                val localMessages = _answersInfo.value.instantMessages

                // Copies isTranslated and translation from the held reply with the same id onto
                // the fresh one. For example, if reply "a" was shown translated before a reload,
                // it stays translated afterwards.
                result.value.forEach { newMessage ->
                    localMessages?.find { it.id == newMessage.id }?.let { existingMessage ->
                        newMessage.isTranslated = existingMessage.isTranslated
                        newMessage.translation = existingMessage.translation
                    }
                }

                // The fetched list fully replaces the local one. isInstantMessagesAllowed comes
                // from the details and may be null, which later counts as false.
                _answersInfo.emit(
                    _answersInfo.value.copy(
                        instantMessages = result.value.toMutableList(),
                        isInstantMessagesAllowed = isInstantMessagesAllowed
                    )
                )
                // Marking as read happens only after a successful load.
                markInstantMessagesAsRead()
            }

            is Result.Failure -> {
                // On failure the previous reply list stays, and the disabled texts below are still
                // recomputed from it.
                handleError(result)
            }
        }

        // This runs after both success and failure, so the texts match whatever list is now in the
        // state.
        setDisabledTexts(
            if (_answersInfo.value.instantMessages.isNullOrEmpty()) {
                Field.DISABLED_ANSWERS_MESSAGES
            } else {
                Field.LOCK_SEND_MESSAGE
            }
        )
        showProgressLiveData.value = false
    }

    /**
     * Runs on Dispatchers.IO. It switches to Main only to call handleError, because that method
     * assigns showErrorActionLiveData.value.
     */
    fun setDisabledTexts(field: Field) = viewModelScope.launch(Dispatchers.IO) {
        val resultOwnerAndNotParent =
            isUserMessageOwnerAndNotParent(IsUserMessageOwnerAndNotParent.Params(_answersInfo.value.messageId))
        when (resultOwnerAndNotParent) {
            is Result.Failure -> {
                withContext(Dispatchers.Main) {
                    handleError(resultOwnerAndNotParent)
                }
            }

            is Result.Success -> {
                _disabledText.emit(
                    Pair(
                        if (resultOwnerAndNotParent.value) R.string.answers_disabled_sender else R.string.answers_disabled,
                        field
                    )
                )

                // A null flag is treated as false.
                val isInstantMessagesAllowed = _answersInfo.value.isInstantMessagesAllowed == true
                // True when any group exists or there are no replies. For example, with groups
                // null and one reply, the value is false.
                val isSingleMessage = !_answersInfo.value.instantMessageGroups.isNullOrEmpty() ||
                        _answersInfo.value.instantMessages.isNullOrEmpty()
                _menuItemVisibility.emit(
                    RepliesSwitchOptionInfo(
                        isInstantMessagesAllowed,
                        isSingleMessage,
                        resultOwnerAndNotParent.value
                    )
                )
            }
        }
    }

    /**
     * Uses the group id, not the message id, to mark replies as read. On success it posts sticky
     * reload events for the message and the group, then fetches the message again.
     */
    private fun markInstantMessagesAsRead() = viewModelScope.launch {
        val messageId = _answersInfo.value.lastLoadedGroupId ?: return@launch
        when (val result =
            markInstantMessagesAsReadUseCase(MarkInstantMessagesAsReadUseCase.Params(messageId))) {
            is Result.Failure -> handleError(result)
            is Result.Success -> {
                _answersInfo.value.messageId?.let { id ->
                    SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(id))
                }
                SchoolFoxApplication.getEventBus()
                    .postSticky(ReloadInstanceMessageGroupEvent(messageId))
                getMessageUseCase(
                    GetMessageUseCase.Params(
                        answersInfo.value.messageId ?: "",
                        isInternetAvailable()
                    )
                )
            }
        }
    }

    /**
     * When offline, it shows the connection dialog and starts no coroutine. Otherwise it creates a
     * group first if none is known yet.
     */
    fun uploadInstantMessage(messageContent: String) {
        if (isInternetAvailable()) {
            viewModelScope.launch {
                if (_answersInfo.value.lastLoadedGroupId == null) {
                    saveInstantMessageGroup(messageContent)
                } else {
                    saveInstantMessage(messageContent)
                }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(
                R.string.internet_connection_dialog,
                false,
                title = R.string.internet_connection_dialog_title
            )
        }
    }

    /**
     * Appends the saved reply, wrapped as an InstantMessage, to a new list. A null list starts
     * empty.
     */
    fun addInstantMessageToChat(instantMessages: InstantMessages) = viewModelScope.launch {
        val updatedMessages = _answersInfo.value.instantMessages.orEmpty() + InstantMessage(instantMessages)
        _answersInfo.emit(_answersInfo.value.copy(instantMessages = updatedMessages.toMutableList()))
    }

    /**
     * The sending flag is reset inside also, right after the use case returns and before the
     * result is checked, so it clears on both success and failure.
     */
    private suspend fun saveInstantMessage(messageContent: String) {
        _isMessageSent.emit(true)
        val result =
            saveInstantMessageUseCase(SaveInstantMessageUseCase.Params(_answersInfo.value, messageContent))
                .also {
                    _isMessageSent.emit(false)
                }
        when (result) {
            is Result.Failure -> {
                _saveMessageError.emit(Any())
                handleError(result)
            }

            is Result.Success -> {
                _saveMessage.emit(result.value)
            }
        }
    }

    /**
     * A failure that is not a MobileServiceError, or has a null code, shows the generic server
     * error. Code 403 shows the answers-disabled dialog. Any other code shows nothing.
     */
    private fun handleError(result: Result.Failure<*>) {
        when ((result as? Result.Failure.MobileServiceError)?.errorCode) {
            null -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            403 -> showErrorActionLiveData.value =
                DialogInfo(R.string.answers_disabled_error_message, false)

            else -> return
        }
    }

    /**
     * The order matters: the new group's id must be in the state before saveInstantMessage runs,
     * because that method builds its params from _answersInfo.value. If instantMessageGroups is
     * null, it stays null instead of receiving the new group.
     */
    private suspend fun saveInstantMessageGroup(messageContent: String) {
        when (val result =
            saveInstantMessageGroupUseCase(SaveInstantMessageGroupUseCase.Params(_answersInfo.value))) {
            is Result.Failure -> {
                _saveMessageError.emit(Any())
                handleError(result)
            }

            is Result.Success -> {
                _answersInfo.emit(_answersInfo.value.copy(lastLoadedGroupId = result.value.id,
                    lastLoadedInstantMessageGroup = result.value,
                    instantMessageGroups = _answersInfo.value.instantMessageGroups?.plus(result.value)
                        ?.toMutableList()))
                saveInstantMessage(messageContent)
            }
        }
    }

    /**
     * The dialog is emitted only when the check succeeds with true. A failure or a false result
     * gives no feedback.
     */
    fun showEnableDialog(enable: Boolean) = viewModelScope.launch {
        if (!isInternetAvailable()) {
            showErrorActionLiveData.value = DialogInfo(
                R.string.internet_connection_dialog,
                false,
                title = R.string.internet_connection_dialog_title
            )
            return@launch
        }
        // Passes the messageId as is, which may be null.
        val result = isUserMessageOwnerAndNotParent(IsUserMessageOwnerAndNotParent.Params(_answersInfo.value.messageId))
        if (result is Result.Success && result.value) {
            _showRepliesEnabledDialog.emit(enable)
        }
    }

    /**
     * On success it posts a sticky reload for the message, stores the new flag locally, and
     * recomputes the disabled texts and menu visibility from the updated state.
     */
    fun setRepliesEnabled(enable: Boolean) = viewModelScope.launch {
        if (!isInternetAvailable()) {
            showErrorActionLiveData.value = DialogInfo(
                R.string.internet_connection_dialog,
                false,
                title = R.string.internet_connection_dialog_title
            )
            return@launch
        }
        // Without a message id there is nothing to switch, so the call ends silently.
        val messageId = _answersInfo.value.messageId ?: return@launch
        when (val result =
            enableInstantMessagesUseCase(EnableInstantMessagesUseCase.Params(messageId, enable))) {
            is Result.Failure -> {
                handleError(result)
            }

            is Result.Success -> {
                SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(messageId))
                _answersInfo.emit(_answersInfo.value.copy(isInstantMessagesAllowed = enable))
                setDisabledTexts(
                    if (_answersInfo.value.instantMessages.isNullOrEmpty()) {
                        Field.DISABLED_ANSWERS_MESSAGES
                    } else {
                        Field.LOCK_SEND_MESSAGE
                    }
                )
            }
        }
    }

    /**
     * Checks run in this order: school flag, class flag, then whether a translation already
     * exists. A reply that is already translated or cached only toggles, with no permission check.
     */
    fun onTranslateClick(item: InstantMessage, position: Int) {
        if (!isSchoolTranslationAllowed) {
            viewModelScope.launch {
                _translationDisabledDialogText.emit(R.string.translation_deactivated_by_school_administrator)
            }
        } else if (!isClassTranslationAllowed) {
            viewModelScope.launch {
                _translationDisabledDialogText.emit(R.string.translation_deactivated_by_class_administrator)
            }
        } else if (item.isTranslated || !item.translation.isNullOrEmpty()) {
            translateMessage(item, position)
        } else {
            viewModelScope.launch {
                // Only the first emission of the permission flow is used. A failed result counts
                // as needing the dialog.
                val showDialog = isTranslatePermissionNeededUseCase(IsTranslatePermissionNeededUseCase.Params())
                    .first()
                    .let {
                        if (it is Result.Success) {
                            it.value
                        } else {
                            true
                        }
                    }
                if (showDialog) {
                    // The UI receives the item and position so it can call translateMessage after
                    // the user confirms.
                    _onTranslateClickAction.emit(Pair(item, position))
                } else {
                    translateMessage(item, position)
                }
            }
        }
    }

    /**
     * Stores the user's choice so later taps skip the permission dialog.
     */
    fun setTranslationPermissionNotNeeded() {
        viewModelScope.launch {
            setTranslatePermissionNotNeededUseCase(SetTranslatePermissionNotNeededUseCase.Params())
        }
    }

    /**
     * Fetches from the server only when the reply is neither shown translated nor holds a cached
     * translation. Otherwise it just flips between the original and the translated text.
     */
    fun translateMessage(
        item: InstantMessage,
        position: Int
    ) {
        viewModelScope.launch {
            if (!item.isTranslated && item.translation.isNullOrEmpty()) {
                showProgressLiveData.value = true
                val groupId =
                    _answersInfo.first().lastLoadedGroupId
                val messageId = item.id
                if (!groupId.isNullOrBlank() && !messageId.isNullOrBlank()) {
                    val translation = getInstantMessageTranslationUseCase(
                        GetInstantMessageTranslationUseCase.Params(
                            messageGroupId = groupId,
                            instantMessageId = messageId
                        )
                    ).getValueOrNull()
                    // A failed fetch stores null here.
                    item.translation = translation
                }
            }
            // The flag flips on every call. For example, a translated reply goes back to showing
            // the original text.
            item.isTranslated = item.isTranslated.not()
            _messageTranslationInfo.emit(position)
            showProgressLiveData.value = false
        }
    }

    fun reloadAnswers(event: ReloadMessageAnswersEvent) {
        // An empty group id means a reload for any group. The sticky event is removed only when it
        // is handled, so events for other groups stay on the bus.
        if (TextUtils.isEmpty(event.messageGroupId) || event.messageGroupId == answersInfo.value.lastLoadedGroupId) {
            getMessageAnswers()
            SchoolFoxApplication.getEventBus().removeStickyEvent(event)
        }
    }
}

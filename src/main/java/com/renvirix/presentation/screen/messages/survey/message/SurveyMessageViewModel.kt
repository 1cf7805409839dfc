/*
 * Drives the screen for one survey message, identified by messageId and given at construction.
 * Loading starts in init: the message details are fetched, the message is marked read if needed,
 * and afterInit then loads the user, template, translation flags and organization types, in that
 * order, before the menu, content and attachments are published. Every later action (sign, mark
 * done, attendance, translation, edit) reads and sometimes replaces the shared messageInfo.
 * Results reach the UI only through the flows declared below, and each action works on the
 * coroutine in viewModelScope. Those methods need the first load to have succeeded, because
 * messageInfo is lateinit and nothing else sets it.
 */
package com.renvirix.presentation.screen.messages.survey.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.MessageType
import com.renvirix.data.enums.OrganizationEmployeesType
import com.renvirix.data.enums.OrganizationParticipantsType
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.enums.RoleType
import com.renvirix.data.enums.toMessageType
import com.renvirix.data.events.ReloadMessageConfirmationEvent
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.data.helpers.StringsHelper
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import com.renvirix.domain.hint.GetIsHintShownUseCase
import com.renvirix.domain.hint.SetIsHintShownUseCase
import com.renvirix.domain.messages.DeleteSignatureMessageUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.messages.GetTranslatedMessageUseCase
import com.renvirix.domain.messages.LoadMessageAttachmentsUseCase
import com.renvirix.domain.messages.MarkMessageAsDoneUseCase
import com.renvirix.domain.messages.MarkMessagesAsReadUseCase
import com.renvirix.domain.messages.SignMessageUseCase
import com.renvirix.domain.messages.SignSignatureMessageUseCase
import com.renvirix.domain.messages.UpdateAttendanceUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.domain.schoolclass.GetOrganizationParticipantsTypeUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.settings.Hint
import com.renvirix.tracking.TrackingEvent

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.koin.core.component.get
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class SurveyMessageViewModel(
    private val messageId: String,
    private val markMessagesAsReadUseCase: MarkMessagesAsReadUseCase,
    private val markMessageAsDone: MarkMessageAsDoneUseCase,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
    private val signMessageUseCase: SignMessageUseCase,
    private val signSignatureMessageUseCase: SignSignatureMessageUseCase,
    private val deleteSignatureMessageUseCase: DeleteSignatureMessageUseCase,
    private val getIsHintShownUseCase: GetIsHintShownUseCase,
    private val setIsHintShownUseCase: SetIsHintShownUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
    private val getTranslatedMessageUseCase: GetTranslatedMessageUseCase,
    private val loadMessageAttachmentsUseCase: LoadMessageAttachmentsUseCase,
    private val isTranslationsAllowedUseCase: IsTranslationsAllowedUseCase,
    private val getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase,
    private val getOrganizationParticipantsTypeUseCase: GetOrganizationParticipantsTypeUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val isTranslatePermissionNeededUseCase: IsTranslatePermissionNeededUseCase,
    private val setTranslatePermissionNotNeededUseCase: SetTranslatePermissionNotNeededUseCase,
    private val updateAttendanceUseCase: UpdateAttendanceUseCase
) : BaseViewModel() {

    /**
     * Shared flows without replay deliver only to collectors that are active when emit runs, so a
     * dialog or navigation event sent while nothing collects is lost and not shown later.
     */
    private val _errorMessage = MutableSharedFlow<DialogInfo>()
    val errorMessage = _errorMessage.asSharedFlow()

    private val _doneMessageInUi = MutableSharedFlow<Boolean>()
    val doneMessageInUi = _doneMessageInUi.asSharedFlow()

    private val _showHint = MutableStateFlow(false)
    val showHint = _showHint.asStateFlow()

    private val _dueDateText = MutableSharedFlow<String>()
    val dueDateText = _dueDateText.asSharedFlow()

    private val _dateText = MutableSharedFlow<String>()
    val dateText = _dateText.asSharedFlow()

    private val _openSignatures = MutableSharedFlow<String>()
    val openSignatures = _openSignatures.asSharedFlow()

    private val _openAttendance = MutableSharedFlow<String>()
    val openAttendance = _openAttendance.asSharedFlow()

    /**
     * Replay of 1 lets a collector that subscribes after afterInit still receive the combined
     * translation flag.
     */
    private val _isTranslationAllowed = MutableSharedFlow<Boolean>(replay = 1)
    val isTranslationAllowed = _isTranslationAllowed.asSharedFlow()

    /**
     * A channel rather than a shared flow, so each permission request reaches exactly one
     * collector once, and none is replayed; with a capacity of 1, a second send waits until the
     * first is received.
     */
    private val _isTranslationPermissionNeeded = Channel<Any>(1)
    val isTranslationPermissionNeeded = _isTranslationPermissionNeeded.receiveAsFlow()

    /**
     * Holds the translated message, or null while the original is shown; initTranslation reads its
     * current value to decide whether to clear it or to translate.
     */
    private val _translatedMessage = MutableStateFlow<Messages?>(null)
    val translatedMessage: SharedFlow<Messages?> = _translatedMessage.asSharedFlow()

    private val _showIsSchoolTranslationNotAllowed = MutableSharedFlow<Any>(replay = 1)
    val showIsSchoolTranslationNotAllowed = _showIsSchoolTranslationNotAllowed.asSharedFlow()

    private val _showIsClassTranslationNotAllowed = MutableSharedFlow<Any>(replay = 1)
    val showIsClassTranslationNotAllowed = _showIsClassTranslationNotAllowed.asSharedFlow()

    private val _showSignatureSuccessDialog = MutableSharedFlow<Boolean>()
    val showSignatureSuccessDialog = _showSignatureSuccessDialog.asSharedFlow()

    /**
     * Replay of 1 keeps the latest content snapshot, so a collector that subscribes later still
     * has a screen to draw.
     */
    private val _updateUIInfo = MutableSharedFlow<UpdateUIInfo>(replay = 1)
    val updateUIInfo = _updateUIInfo.asSharedFlow()

    private val _onSignMessageClickEvent = MutableSharedFlow<MessagesInfo>()
    val onSignMessageClickEvent = _onSignMessageClickEvent.asSharedFlow()

    private val _updateAttachments = MutableSharedFlow<List<AttachmentFile>>(replay = 1)
    val updateAttachments = _updateAttachments.asSharedFlow()

    private val _hideProgressForAttachments = MutableSharedFlow<Any>(replay = 1)
    val hideProgressForAttachments = _hideProgressForAttachments.asSharedFlow()

    private val _showConnectionErrorForAttachments = MutableSharedFlow<Any>(replay = 1)
    val showConnectionErrorForAttachments = _showConnectionErrorForAttachments.asSharedFlow()

    private val _tabNavigationDialog = MutableSharedFlow<DialogInfo>()
    val tabNavigationDialog = _tabNavigationDialog.asSharedFlow()

    private val _editMessage = MutableSharedFlow<EditMessageInfo>()
    val editMessage = _editMessage.asSharedFlow()

    /**
     * Replayed, so a finish request emitted before the screen collects is still seen when it
     * subscribes.
     */
    private val _finishActivity = MutableSharedFlow<Any>(replay = 1)
    val finishActivity = _finishActivity.asSharedFlow()

    private val _onFeatureDisabled = MutableSharedFlow<FeatureForClassData.Disabled>()
    val onFeatureDisabled = _onFeatureDisabled.asSharedFlow()

    private val _optionsMenuInfo = MutableSharedFlow<OptionMenuInfo>(replay = 1)
    val optionMenuInfo = _optionsMenuInfo.asSharedFlow()

    /** The school's kind (the survey's note differs for a school). */
    val schoolOrganizationType: LiveData<String> =
        get<SettingsRepository>().getSchoolOrganizationType().asLiveData()

    private val _messageTitle = MutableSharedFlow<String>(replay = 1)
    val messageTitle = _messageTitle.asSharedFlow()

    /**
     * True exactly while a translation is held, so the hint follows the toggle done in
     * initTranslation.
     */
    val showTranslationHint = _translatedMessage.map { it != null }
    /**
     * Starts as true and stays true when the user info can't be read, since afterInit falls back
     * to true for a missing user.
     */
    var isParent: Boolean = true
        private set
    private var currentUser: GetCurrentUserInfoUseCase.UserInfo? = null
    var isClassTranslationAllowed = false
    var isSchoolTranslationAllowed = false
    private lateinit var messageInfo: MessagesInfo
    private var employeesType: OrganizationEmployeesType? = null
    private var participantsType: OrganizationParticipantsType? = null
    private var template: MessageTemplate? = null

    /**
     * Uses the message details with the flag false; reloadMessageInfo asks again with true. If the
     * result isn't a success, nothing further runs and messageInfo stays unset.
     */
    init {
        viewModelScope.launch {
            val result = getMessageDetailsUseCase.invoke(GetMessageDetailsUseCase.Params(messageId, false))
            if (result is Result.Success) {
                messageInfo = result.value
                // The title is emitted before afterInit, so it appears before the longer second
                // loading step finishes.
                _messageTitle.emit(messageInfo.message.topic)
                markMessageAsRead(messageInfo.message)
                afterInit()
            }
        }
    }

    /**
     * Skips messages the user owns or has already read, so no request is sent for them.
     */
    private suspend fun markMessageAsRead(message: Messages) {
        if (message.isOwned || message.isRead) return
        val result = markMessagesAsReadUseCase.invoke(MarkMessagesAsReadUseCase.Params(messageId))
        if (result is Result.Success) {
            // A sticky post stays on the event bus, so a list screen that registers after this one
            // can still pick up the reload.
            SchoolFoxApplication.getEventBus()
                .postSticky(ReloadMessageEvent(messageId))
        }
    }

    /**
     * The order matters: currentUser and isParent are set before the menu needs them, the template
     * before the menu and topic read it, and the translation flags before emitOptionMenuInfo
     * combines them.
     */
    private fun afterInit() {
        viewModelScope.launch {
            showProgressLiveData.value = true
            currentUser = getCurrentUserInfoUseCase(Any()).getValueOrNull()
            isParent = currentUser?.isParent ?: true
            template = MessageTemplate.getMessageTemplateByName(context, messageInfo.message.messageType)
            getTranslationStatus()
            // firstOrNull takes the first emission. A failure, or a flow that completes without
            // emitting, leaves the type null so the rest of afterInit still runs.
            employeesType = getOrganizationEmployeesTypeUseCase(GetOrganizationEmployeesTypeUseCase.Params())
                .firstOrNull()
                ?.getValueOrNull()
            participantsType = getOrganizationParticipantsTypeUseCase(GetOrganizationParticipantsTypeUseCase.Params())
                .firstOrNull()
                ?.getValueOrNull()

            // emitOptionMenuInfo and updateUI each launch their own coroutine, while
            // loadAttachments is awaited here, so the progress indicator is hidden only after the
            // attachments are handled.
            emitOptionMenuInfo()
            updateUI()
            loadAttachments()
            showProgressLiveData.value = false
        }
    }

    /**
     * Only the Result.Success.Value subtype sets the flags; every other result, failures included,
     * sets both to false. The combined flag is true only when both admins allow translation.
     */
    private suspend fun getTranslationStatus() {
        val result = isTranslationsAllowedUseCase(IsTranslationsAllowedUseCase.Params())
        if (result is Result.Success.Value) {
            isClassTranslationAllowed = result.value.isAllowedByClassAdmin
            isSchoolTranslationAllowed = result.value.isAllowedBySchoolAdmin
        } else {
            isClassTranslationAllowed = false
            isSchoolTranslationAllowed = false
        }
        _isTranslationAllowed.emit(isSchoolTranslationAllowed && isClassTranslationAllowed)
    }

    /**
     * isDone true marks the message done and false reopens it. On success, a sticky reload event
     * is posted and the new state goes to the UI; on failure, handleError hides the progress
     * indicator.
     */
    fun changeMessageCompletedState(isDone: Boolean) {
        viewModelScope.launch {
            showProgressLiveData.value = true
            val message = messageInfo.message
            val result =
                markMessageAsDone.invoke(MarkMessageAsDoneUseCase.Params(message.id, isDone))
            if (result is Result.Success) {
                SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(message.id))
                showProgressLiveData.value = false
                _doneMessageInUi.emit(isDone)
            } else if (result is Result.Failure) {
                handleError(result)
            }
        }
    }

    fun onSignatureClick() {
        viewModelScope.launch { _openSignatures.emit(messageInfo.message.id) }
    }

    fun onSignMessageClick() {
        viewModelScope.launch { _onSignMessageClickEvent.emit(messageInfo) }
    }

    fun openAttendanceClick() {
        viewModelScope.launch { _openAttendance.emit(messageInfo.message.id) }
    }

    /**
     * Attendance is needed only for a message the user doesn't own that has an appointment date
     * and whose template allows attendance. A missing template counts as allowing it: a received
     * message with a date and no template gives true.
     */
    fun needAttendance(): Boolean {
        val message = messageInfo.message
        val appointmentsDate = message.appointmentsDate
        val attendanceRequired = template?.canAttendanceRequired() ?: true
        return !message.isOwned && appointmentsDate != null && attendanceRequired
    }

    fun isSigned(): Boolean {
        return messageInfo.message.isSigned
    }

    /**
     * The school check comes first, so when both admins forbid translation only the school notice
     * is shown. tryEmit is used because this function doesn't suspend; it returns false instead of
     * waiting when the value can't be buffered.
     */
    fun checkIsTranslationAllowed() {
        when {
            !isSchoolTranslationAllowed -> _showIsSchoolTranslationNotAllowed.tryEmit(Any())
            !isClassTranslationAllowed -> _showIsClassTranslationNotAllowed.tryEmit(Any())
            else -> initTranslation()
        }
    }

    /** [isAttending]: the choice of a message that needs attendance (ignored by the others). */
    fun signMessage(isAttending: Boolean = false) {
        viewModelScope.launch {
            showProgressLiveData.value = true
            val message = messageInfo.message
            // needAttendance() is evaluated at the moment of signing, from the messageInfo held
            // right then.
            val result =
                signMessageUseCase.invoke(
                    SignMessageUseCase.Params(
                        message.id,
                        needAttendance(),
                        isAttending
                    )
                )
            // On success, the confirmation reload event is posted and the screen reload is left to
            // onMessageConfirmed.
            if (result is Result.Success) {
                SchoolFoxApplication.getEventBus()
                    .postSticky(ReloadMessageConfirmationEvent(messageId))
            } else if (result is Result.Failure) {
                handleError(result)
            }
            showProgressLiveData.value = false

            // Runs after the progress indicator is hidden, whatever the sign result was, for the
            // same message id.
            deleteSignatureMessageUseCase.invoke(DeleteSignatureMessageUseCase.Params(message.id))
        }
    }

    /**
     * Follows the same flow as signMessage, but always sends false as the attendance choice.
     */
    fun signSignatureMessage() {
        viewModelScope.launch {
            showProgressLiveData.value = true
            val message = messageInfo
            val result =
                signSignatureMessageUseCase.invoke(
                    SignSignatureMessageUseCase.Params(
                        message.message.id,
                        needAttendance(),
                        false
                    )
                )
            if (result is Result.Success) {
                SchoolFoxApplication.getEventBus()
                    .postSticky(ReloadMessageConfirmationEvent(messageId))
            } else if (result is Result.Failure) {
                handleError(result)
            }
            showProgressLiveData.value = false
            deleteSignatureMessageUseCase.invoke(DeleteSignatureMessageUseCase.Params(message.message.id))
        }
    }

    /** Changes the attendance choice of a message already signed, then shows it as it stands. */
    fun updateAttendance(isAttending: Boolean) {
        viewModelScope.launch {
            showProgressLiveData.value = true
            // On failure, the progress indicator is hidden here. On any other result, it is hidden
            // by reloadMessageInfo, which gets isAttendance true so no signature dialog follows.
            val result = updateAttendanceUseCase(UpdateAttendanceUseCase.Params(messageInfo.message.id, isAttending))
            if (result is Result.Failure) {
                handleError(result)
                showProgressLiveData.value = false
            } else reloadMessageInfo(isAttendance = true)
        }
    }

    /**
     * Fetches the details again with the flag true and replaces messageInfo before it redraws.
     * updateUI and emitOptionMenuInfo launch coroutines, so they read the new value when they run.
     */
    private suspend fun reloadMessageInfo(isAttendance: Boolean = false) {
        val result =
            getMessageDetailsUseCase.invoke(GetMessageDetailsUseCase.Params(messageInfo.message.id, true))
        if (result is Result.Success) {
            messageInfo = result.value
            updateUI()
            emitOptionMenuInfo()
            // An attendance change ends here, so the signature success dialog and the rating check
            // are shown only after a confirmation.
            if (isAttendance) {
                showProgressLiveData.value = false
                return
            }
            _showSignatureSuccessDialog.emit(isApplicationRatingNeeded())
            showProgressLiveData.value = false
        } else {
            if (result is Result.Failure) {
                handleError(result)
            }
            showProgressLiveData.value = false
        }
    }

    /**
     * Asks for a rating only when the user hasn't rated yet and a request date is set, and that
     * date, taken in the device's time zone, is today or earlier. A date two days back gives true;
     * a date tomorrow gives false.
     */
    private suspend fun isApplicationRatingNeeded(): Boolean {
        val users = getCurrentUserFlowUseCase(GetCurrentUserFlowUseCase.Params()).first()
        val date = users.askForRatingOnDate
        return if (users.applicationRating == null && date != null) {
            val today = LocalDate.now(ZoneId.systemDefault())
            val askRatingDate = Instant.ofEpochMilli(date.time)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            today.isEqual(askRatingDate) || askRatingDate.isBefore(today)
        } else {
            false
        }
    }

    /**
     * Takes only the first stored value for the mark-as-done hint and shows the hint when it
     * hasn't been shown. Emitting the value the state flow already holds notifies no one again.
     */
    fun showHintIfNeeded() {
        viewModelScope.launch {
            val isShown = getIsHintShownUseCase.invoke(GetIsHintShownUseCase.Params(Hint.MARK_AS_DONE))
                .first()
            _showHint.emit(!isShown)
        }
    }

    fun setHintShown() {
        viewModelScope.launch {
            setIsHintShownUseCase.invoke(SetIsHintShownUseCase.Params(Hint.MARK_AS_DONE))
        }
    }

    /**
     * Absence messages show a fixed localized title in place of their topic; every other template,
     * and no template, keeps the topic.
     */
    fun getTopic(message: Messages): String {
        return when (template) {
            null -> message.topic
            MessageTemplate.ABSENCE -> context.getString(R.string.absence)
            else -> message.topic
        }
    }

    /**
     * All flags are computed from messageInfo as it is when the coroutine runs.
     */
    private fun emitOptionMenuInfo() = viewModelScope.launch {
        val message = messageInfo.message
        // With no current user, the id is empty and the role is null, so the creator check can
        // match only if createdBy is empty and RoleType.get returns null.
        val userId = currentUser?.userId ?: ""
        val notEmergencyMessageRule = template != MessageTemplate.EMERGENCY
        val isMessageCreator = message.createdBy == userId &&
                RoleType.get(message.createdAsActorType.lowercase()) == currentUser?.currentRole
        val isOwningMessage = isMessageCreator && notEmergencyMessageRule
        // Both flags need a signed or owned message and they split on isDone, so at most one of
        // them is true. A signed, unfinished message gives markAsDone true and markToDo false.
        val markAsDoneVisibility = message.isSigned.or(message.isOwned).and(!message.isDone)
        val markToDoVisibility = message.isSigned.or(message.isOwned).and(message.isDone)
        // The hint check applies only where mark-as-done is offered and the user didn't create the
        // message.
        val needShowHintCheck = markAsDoneVisibility.and(isMessageCreator.not())
        val attendanceRequired = template?.canAttendanceRequired() ?: true
        // isParent == false is false when there is no current user, so a missing user never shows
        // the attendance view.
        val isParentWithAttendance = currentUser?.isParent == false && message.haveAppointmentsDate() && attendanceRequired
        val attendanceViewVisibility = message.isOwned && isParentWithAttendance
        // Translation is offered only on messages the user doesn't own and never on absence
        // messages; whether it is allowed is sent separately in isTranslationAllowed.
        val translationViewVisibility =
            message.isOwned.not() && template != MessageTemplate.ABSENCE
        val isTranslationAllowed = isSchoolTranslationAllowed && isClassTranslationAllowed

        _optionsMenuInfo.emit(
            OptionMenuInfo(
            editMessageVisibility = isOwningMessage,
            markAsDoneVisibility = markAsDoneVisibility,
            markToDoVisibility = markToDoVisibility,
            needShowHintCheck = needShowHintCheck,
            attendanceViewVisibility = attendanceViewVisibility,
            signatureViewVisibility = message.isOwned,
            translationViewVisibility = translationViewVisibility,
            isTranslationAllowed = isTranslationAllowed
        ))
    }

    /**
     * Works as a toggle: when a translation is shown, it is cleared and the original is redrawn
     * without a new request.
     */
    private fun initTranslation() {
        viewModelScope.launch {
            if (_translatedMessage.value != null) {
                _translatedMessage.emit(null)
                updateUI()
                return@launch
            }
            val result =
                isTranslatePermissionNeededUseCase(IsTranslatePermissionNeededUseCase.Params())
                    .first()
            // Any result that isn't a success counts as needing permission, so the privacy note is
            // asked for rather than skipped.
            val permissionNeeded = if (result is Result.Success) result.value else true

            if (permissionNeeded) {
                _isTranslationPermissionNeeded.send(Any())
            } else {
                translateProcess()
            }
        }
    }

    /** The user agreed to the translation's privacy note: the message is translated. */
    fun translationPrivacyContinue() = translateProcess()

    /** As [translationPrivacyContinue], and the note is not asked again. */
    fun translationPrivacyDontAskAgain() {
        // The preference write runs in its own coroutine, so the translation starts without
        // waiting for it.
        setTranslatePermissionNotNeeded()
        translateProcess()
    }

    /** The message was confirmed: read again, and the thanks (with the rating where due) shown. */
    fun onMessageConfirmed() {
        viewModelScope.launch { reloadMessageInfo() }
    }

    fun setTranslatePermissionNotNeeded() {
        viewModelScope.launch {
            setTranslatePermissionNotNeededUseCase(SetTranslatePermissionNotNeededUseCase.Params())
        }
    }

    /**
     * The connection is checked before anything is launched, so when offline no progress indicator
     * or tracking event happens.
     */
    fun translateProcess() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        viewModelScope.launch {
            showProgressLiveData.value = true
            trackingClient.trackEvent(TrackingEvent.Action.TranslateMessage)
            translateMessage()
            showProgressLiveData.value = false
        }
    }

    /**
     * Public and suspending; callers manage the progress indicator, as translateProcess does
     * around it. A success replaces the held translation but doesn't itself call updateUI.
     */
    suspend fun translateMessage() {
        val result =
            getTranslatedMessageUseCase.invoke(GetTranslatedMessageUseCase.Params(messageInfo.message.id))
        if (result is Result.Success) {
            _translatedMessage.emit(result.value)
        } else if (result is Result.Failure) {
            handleError(result)
        }
    }

    /**
     * An empty list while offline also triggers the connection error, since the empty result may
     * come from the missing connection.
     */
    private suspend fun loadAttachments() {
        val result =
            loadMessageAttachmentsUseCase.invoke(LoadMessageAttachmentsUseCase.Params(messageInfo.message.id))
        if (result is Result.Success) {
            _hideProgressForAttachments.emit(Any())
            if (result.value.isEmpty() && !isInternetAvailable()) {
                _showConnectionErrorForAttachments.emit(Any())
            }
            // The loaded files are written into the shared messageInfo, so later UpdateUIInfo
            // snapshots and reloads use them.
            messageInfo.files = result.value
            messageInfo.hasFiles = result.value.isNotEmpty()

            _updateAttachments.emit(result.value)
        } else if (result is Result.Failure) {
            handleError(result)
        }
    }

    /**
     * Reads messageInfo, the translation and the template when the coroutine runs, not when
     * updateUI is called.
     */
    fun updateUI() {
        viewModelScope.launch {
            _updateUIInfo.emit(
                UpdateUIInfo(
                    messageInfo = messageInfo,
                    translatedMessage = _translatedMessage.value,
                    template = template
                )
            )
        }
    }

    /**
     * Chooses a label by viewer and recipient kind: a parent sees the single recipient's name or a
     * teachers label, and any other user sees a parents label. isParentAssociation picks the _pa
     * resources, except for the single-recipient parents text, which both branches share. For
     * example, a non-parent on an All message gets R.string.all_parents.
     */
    fun getRecipientName(isParentAssociation: Boolean): String {
        val message = messageInfo.message
        // recipientsType is a string, so it is compared against the enum names.
        val isSingle = message.recipientsType == RecipientType.Single.name
        val isAll = message.recipientsType == RecipientType.All.name
        return if (isParentAssociation) {
            when {
                isParent && isSingle -> message.recipientName
                isParent && isAll -> StringsHelper.getString(
                    context,
                    R.string.all_teachers_pa,
                    employeesType,
                    participantsType
                )
                isParent -> StringsHelper.getString(
                    context,
                    R.string.several_teachers_pa,
                    employeesType,
                    participantsType
                )
                isSingle -> StringsHelper.getString(
                    context,
                    R.string.recipient_parents,
                    employeesType,
                    participantsType,
                    message.recipientName
                )
                isAll -> StringsHelper.getString(
                    context,
                    R.string.all_parents_pa,
                    employeesType,
                    participantsType
                )
                else -> StringsHelper.getString(
                    context,
                    R.string.several_parents_pa,
                    employeesType,
                    participantsType
                )
            }
        } else {
            when {
                isParent && isSingle -> message.recipientName
                isParent && isAll -> StringsHelper.getString(
                    context,
                    R.string.all_teachers,
                    employeesType,
                    participantsType
                )
                isParent -> StringsHelper.getString(
                    context,
                    R.string.several_teachers,
                    employeesType,
                    participantsType
                )
                isSingle -> StringsHelper.getString(
                    context,
                    R.string.recipient_parents,
                    employeesType,
                    participantsType,
                    message.recipientName
                )
                isAll -> StringsHelper.getString(
                    context,
                    R.string.all_parents,
                    employeesType,
                    participantsType
                )
                else -> StringsHelper.getString(
                    context,
                    R.string.several_parents,
                    employeesType,
                    participantsType
                )
            }
        }
    }

    /**
     * Editing ends by closing the screen through the same replayed finish event.
     */
    fun onEditFinished() = finish()

    fun finish() {
        viewModelScope.launch {
            _finishActivity.emit(Any())
        }
    }

    /**
     * A message whose template is missing or has no matching type is edited as
     * MessageType.UNDEFINED.
     */
    fun onEditClick() {
        viewModelScope.launch {
            _editMessage.emit(
                EditMessageInfo(
                    messageInfo.message,
                    template?.toMessageType() ?: MessageType.UNDEFINED
                )
            )
        }
    }

    /**
     * Always hides the progress indicator, but only MobileServiceError shows a dialog; other
     * failures end silently. A 404 code maps to not found, an error text that contains the
     * localized update-error string maps to a validation error, and anything else maps to a server
     * error.
     */
    private suspend fun handleError(failure: Result.Failure<*>) {
        showProgressLiveData.value = false
        if (failure is Result.Failure.MobileServiceError) {
            val message = when {
                failure.errorCode == 404 -> {
                    R.string.error_alert_not_found
                }
                // This match uses the device's language, so it only works when the server text
                // contains the string in that same language.
                failure.errorMsg.contains(context.getString(R.string.error_message_update)) -> {
                    R.string.error_alert_validation_error
                }
                else -> {
                    R.string.server_error_message
                }
            }
            _errorMessage.emit(DialogInfo(message))
        }
    }

    /**
     * A snapshot of one screen state: the message with its attachments, the translation or null,
     * and the template.
     */
    data class UpdateUIInfo(
        val messageInfo: MessagesInfo,
        val translatedMessage: Messages?,
        val template: MessageTemplate?
    )

    /**
     * Carries the message and the type that editing should open with.
     */
    data class EditMessageInfo(val message: Messages, val messageType: MessageType)

    /**
     * Visibility of each menu entry, computed once per call to emitOptionMenuInfo, plus whether
     * translation is currently permitted.
     */
    data class OptionMenuInfo(
        val editMessageVisibility: Boolean,
        val markAsDoneVisibility: Boolean,
        val markToDoVisibility: Boolean,
        val needShowHintCheck: Boolean,
        val attendanceViewVisibility: Boolean,
        val signatureViewVisibility: Boolean,
        val translationViewVisibility: Boolean,
        val isTranslationAllowed: Boolean
    )
}

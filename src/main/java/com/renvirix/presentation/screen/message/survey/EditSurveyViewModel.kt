/*
 * Holds the state of a survey message editor and drives saving it through the message use cases. A
 * new survey starts from the class's pupils as unchecked participants. An existing one is loaded
 * by id and then takes one of two paths by its stored app version: rows of options held in
 * LiveData, or a list of questions held in StateFlows and edited one at a time through a draft
 * (id, order, type, text, options) that createNewQuestion or editQuestion fills and saveQuestion
 * writes back. Sending chains asynchronous callbacks: a new survey is saved, then its questions,
 * then its recipients. An edit sends recipients alongside either options or questions, and those
 * calls go on to update the message.
 */
package com.renvirix.presentation.screen.message.survey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.common.extension.CombinedLiveData
import com.renvirix.common.extension.isVersionAtLeast
import com.renvirix.data.entities.MessageSurveyOptions
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.QuestionType
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import com.renvirix.data.model.message.survey.toSurveyEditQuestion
import com.renvirix.data.model.message.survey.SurveyOption
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetSurveyOptionsUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendSurveyOptionsUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.messages.suvey.SendSurveyQuestionsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.SurveyOptions
import com.renvirix.domain.model.valueOrNull
import com.renvirix.domain.pupil.GetPupilsFromClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.model.pupils.SortingOrder
import com.renvirix.presentation.screen.message.BaseMessageNormalViewModel
import com.renvirix.tracking.TrackingEvent
import com.renvirix.utils.AppUtils
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class EditSurveyViewModel(
    val id: String?,
    private val saveMessageUseCase: SaveMessageUseCase,
    private val sendSurveyOptionsUseCase: SendSurveyOptionsUseCase,
    getMessageUseCase: GetMessageUseCase,
    getPupilsFromClassUseCase: GetPupilsFromClassUseCase,
    private val getSurveyOptionsUseCase: GetSurveyOptionsUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val sendSurveyQuestionsUseCase: SendSurveyQuestionsUseCase,
    private val getSurveyQuestionsUseCase: GetSurveyQuestionsUseCase,
) : BaseMessageNormalViewModel(id) {

    /**
     * Baseline of the option rows, kept in SurveyOptions form so later comparisons against the
     * edited rows, mapped the same way, detect changes.
     */
    private val initialSurveyOptionsLiveData = MutableLiveData<List<SurveyOptions>>(listOf())
    /**
     * Editable option rows of an older survey. A blank row is kept at the end so the user always
     * has a field to type into.
     */
    private val surveyOptionsLiveData = MutableLiveData<List<MessageSurveyOptions>>(listOf())
    private val allowMultipleRepliesLiveData = MutableLiveData(false)
    private val openRecipientsNoteScreenActionLiveData = ActionLiveData<Any>()
    /**
     * Set to true while an edited survey is loading. Only the option path resets it, once options
     * arrive.
     */
    private val showEmptyStateLiveData = MutableLiveData<Boolean>()
    private val localOptionsLiveData = MutableLiveData<List<MessageSurveyOptions>>()

    val surveyOptions: LiveData<List<MessageSurveyOptions>>
        get() = surveyOptionsLiveData
    val allowMultipleReplies: LiveData<Boolean>
        get() = allowMultipleRepliesLiveData
    val openRecipientsNoteScreen: LiveData<Any>
        get() = openRecipientsNoteScreenActionLiveData

    val showEmptyState: LiveData<Boolean>
        get() = showEmptyStateLiveData


    /**
     * Example: with a blank topic, the title reads as the edit title when isEdit is set and the
     * new-survey title otherwise. With the topic "Trip", the title is "Trip".
     */
    val toolbarTitle: LiveData<String> = messageTopicLiveData.map {
        if (it.isBlank()) {
            context.getString(
                if (isEdit) R.string.edit_suvery else R.string.new_survey
            )
        } else {
            it
        }
    }.asLiveData()

    /**
     * Evaluates to true when fewer than two rows have text, when the list is empty, or when at
     * most one row is empty. Example: ["a", "b", ""] gives true because only one row is empty.
     * ["a", "b", "", ""] gives false.
     */
    val isOptionsValid: LiveData<Boolean> = surveyOptionsLiveData.map {
        it.count { surveyOptions -> !surveyOptions.optionText.isNullOrEmpty() } < 2 ||
                it.any { _ ->
                    it.count { surveyOptions ->
                        surveyOptions.optionText.isNullOrEmpty()
                    } > 1
                }.not()
    }

    /**
     * Sort setting of the current teacher's class, read from its pupilSortOrder value.
     */
    private val pupilsSortingOrder: LiveData<SortingOrder> = currentTeacherToClassLiveData.map {
        SortingOrder.fromValue(it.pupilSortOrder)
    }

    /**
     * The sources are read by index in the order they are passed here. The participants are sorted
     * by the class setting when one exists. A stable sortedBy then moves unchecked students to the
     * end, since false sorts before true, and otherwise keeps that order.
     */
    override val participants: LiveData<List<SelectableParticipant>> = CombinedLiveData(
        pupilsSortingOrder,
        participantsLiveData
    ) { data ->
        val sortingOrder = data[0] as SortingOrder?
        @Suppress("UNCHECKED_CAST")
        val participant = data[1] as List<SelectableParticipant>?
        val list = sortingOrder?.let {
            sortingOrder.sort(
                participant!!
            )
        } ?: participant!!
        list.sortedBy { it.isStudent && !it.checked }
    }

    /**
     * Yields true only while the combined list holds at most 1000 participants.
     */
    override val isSelectedParticipantsValid: LiveData<Boolean> = participants.map {
        it.size <= 1000 && (it.all { item -> item.checked }.not() || it.count { item -> item.isStudent } <= 1000)
    }

    val isNewSurveyFlow: LiveData<Boolean> = messageLiveData.map {
        if (!isEdit) {
            true
        } else {
            // The version string is compared numerically, part by part, against 5.7.0. A message
            // without a version uses the option-based flow.
            it.applicationVersion?.let { version ->
                version.isVersionAtLeast("5.7.0")
            } ?: false
        }
    }

    /**
     * Questions as currently edited. Each change replaces the whole list or copies a question, so
     * the snapshot in _initialSurveyQuestions stays untouched and can be compared by value.
     */
    private val _surveyQuestions: MutableStateFlow<List<SurveyEditQuestion>> = MutableStateFlow(emptyList())
    val surveyQuestions: MutableStateFlow<List<SurveyEditQuestion>> = _surveyQuestions

    private val _initialSurveyQuestions: MutableStateFlow<List<SurveyEditQuestion>> = MutableStateFlow(emptyList())

    val emptyQuestionsState: Flow<Boolean> = surveyQuestions.map { it.isEmpty() }

    /**
     * Draft of the question open in the editor. It is filled by createNewQuestion or editQuestion
     * and read back by saveQuestion.
     */
    private val _questionId = MutableStateFlow<String?>(null)
    private val _isEditQuestionMode = MutableStateFlow(false)
    val isEditQuestionMode = _isEditQuestionMode.asStateFlow()
    private val _questionOrder = MutableStateFlow(0)
    private val questionOrder = _questionOrder.asStateFlow()
    /**
     * Has no initial value. replay = 1 keeps the last type so that saveQuestion can read it from
     * replayCache, and it also delays isSaveValid until a type has been set.
     */
    private val _questionType = MutableSharedFlow<QuestionType>(replay = 1)
    val questionType = _questionType.asSharedFlow()
    private val _questionText = MutableStateFlow("")
    val questionText = _questionText.asStateFlow()
    /**
     * Starts with two blank options, the minimum a choice question needs.
     */
    private val _surveyQuestionOptions =
        MutableStateFlow<List<SurveyOption>>(listOf(SurveyOption(), SurveyOption()))
    val surveyQuestionOptions = _surveyQuestionOptions.asStateFlow()
    /**
     * One-shot events without replay. If nothing is collecting when an event is emitted, it is
     * dropped.
     */
    private val _openEditScreen = MutableSharedFlow<Any>()
    val openEditScreen = _openEditScreen.asSharedFlow()
    private val _showSameOptionsDialog = MutableSharedFlow<Any>()
    val showSameOptionsDialog = _showSameOptionsDialog.asSharedFlow()
    private val _closeEditQuestion = MutableSharedFlow<Any>()
    val closeEditQuestion = _closeEditQuestion.asSharedFlow()

    /**
     * A new survey loads pupils as participants. An edit loads the message by id and picks the
     * option or question path from its version. When the message cannot be loaded, the screen is
     * popped with false.
     */
    init {
        if (!isEdit) {
            // A failed pupil load returns early and leaves the participant list unset.
            getPupilsFromClassUseCase(viewModelScope, GetPupilsFromClassUseCase.Params()) onPupilsLoaded@{ result ->
                val pupils = result.valueOrNull ?: return@onPupilsLoaded

                val pupilParticipants = pupils.map { pupil ->
                    SelectableParticipant(pupil, false, true)
                }
                participantsLiveData.value = pupilParticipants
            }
        } else {
            showEmptyStateLiveData.value = true
            // An edit requires a non-null id. The !! throws otherwise.
            id!!.let {
                getMessageUseCase(
                    viewModelScope, GetMessageUseCase.Params(it, true)
                ) {
                    it.valueOrNull?.let { message ->
                        messageLiveData.value = message
                        messageTopicLiveData.value = message.topic
                        messageContentLiveData.value = message.html
                        dateLiveData.value = message.dueDate
                        isSignatureRequiredLiveData.value = message.isSignatureRequired
                        allowMultipleRepliesLiveData.value = message.isAllowMultipleSurveyOptions
                        isSignatureRequiredLiveData.value = message.isSignatureRequired
                        isAnswersEnabledLiveData.value = message.isInstantMessagesAllowed
                        // Surveys saved by version 5.7.0 or later are loaded as questions. Older
                        // ones, or ones without a version, are loaded as option rows.
                        message.applicationVersion?.let { version ->
                            if (version.isVersionAtLeast("5.7.0")) {
                                uploadNewFlow(message)
                            } else {
                                uploadOldFlow()
                            }
                        } ?: uploadOldFlow()
                    } ?: run {
                        popActionLiveData.value = false
                    }
                }
            }
        }
    }

    private fun uploadNewFlow(message: Messages) {
        getSurveyQuestions(message)
    }

    /**
     * Fetches options with the current connectivity as a flag. addOptions then appends a blank row
     * before the baseline is captured.
     */
    private fun uploadOldFlow() {
        getSurveyOptionsUseCase(
            viewModelScope,
            GetSurveyOptionsUseCase.Params(id!!, isInternetAvailable())
        ) {
            it.valueOrNull?.let {
                surveyOptionsLiveData.value = it
                addOptions()

                // The snapshot is taken after addOptions, so the trailing blank row added there is
                // part of the baseline. It only counts as a change once the user edits something.
                // It keeps the values, as onOptionChanged edits the rows in place.
                initialSurveyOptionsLiveData.value = surveyOptionsLiveData.value?.map { it.toSurveyOptions() }

                // Show items list after get options
                showEmptyStateLiveData.value = false
            }
        }

        // A second read of the options with the flag false fills localOptionsLiveData.
        getLocalSurveyOptions(id)
    }

    override fun onRefresh() {
        super.onRefresh()
        // Clears the progress indicator after the base refresh.
        showProgressLiveData.value = false
    }

    /**
     * Hides the keyboard first. When there are changes, it asks for confirmation. Example: a new
     * survey by a non-parent gets the teacher wording and the "discard message" button. An edit
     * gets the general wording and the "discard changes" button.
     */
    override fun onBackPressed() {
        hideKeyboardActionLiveData.value = Any()

        if (surveyHasChanges()) {
            val isParent = isParent().value ?: false

            val confirmDialogResourceId: Int = if (!isEdit && !isParent)
                R.string.confirmation_dialog_changes_teacher else
                    R.string.confirmation_dialog_changes

            val buttonLabel: Int = if (isEdit)
                R.string.discard_changes else R.string.discard_message

            showConfirmDiscardChangesDialogActionLiveData.value = DialogInfo(
                confirmDialogResourceId,
                positiveButtonResId = buttonLabel
            )
        } else {
            popActionLiveData.value = false
        }
    }

    /**
     * For an edit, compares the loaded message with the form fields and attachments. Options,
     * questions and flags are not part of this check, and it returns false while no message is
     * loaded. For a new survey, any non-empty topic, any non-empty content or any set date counts
     * as a change.
     */
    private fun surveyHasChanges(): Boolean {
        if (isEdit) {

            val message = messageLiveData.value
            message?.let {
                val dateChanged: Boolean = message.dueDate != dateLiveData.value
                val topicChanged: Boolean = message.topic != messageTopicLiveData.value
                val contentChanged: Boolean = message.content != messageContentLiveData.value

                return topicChanged ||
                        contentChanged ||
                        dateChanged ||
                        isAttachmentsChanged()
            }

        } else {
            val topicNotEmpty = messageTopicLiveData.value.isNotEmpty()
            val contentNotEmpty = messageContentLiveData.value.isNotEmpty()
            val dateNotEmpty = dateLiveData.value != null

            return topicNotEmpty || contentNotEmpty || dateNotEmpty
        }

        return false
    }

    private fun getLocalSurveyOptions(messageId: String) {
        getSurveyOptionsUseCase(
            viewModelScope,
            GetSurveyOptionsUseCase.Params(messageId, false)
        ) {
            localOptionsLiveData.value = it.valueOrNull
        }
    }

    /**
     * Applies the form values to a clone of the loaded message and compares that clone with a
     * second, untouched clone. As a side effect, it sets the progress indicator to true and then
     * to the negation of the result.
     */
    fun isContentChanged(): Boolean {
        val message = messageLiveData.value?.clone() ?: return false
        val messageClone = message.clone()
        showProgressLiveData.value = true

        message.dueDate = dateLiveData.value
        message.dueDate?.let { message.eventDate = it }
        message.topic = messageTopicLiveData.value
        message.content = messageContentLiveData.value
        message.isAllowMultipleSurveyOptions = allowMultipleRepliesLiveData.value ?: false
        message.isSignatureRequired = isSignatureRequiredLiveData.value ?: false
        message.isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false

        val isNotificationChanged = messageClone.isSignatureRequired !=
                message.isSignatureRequired

        // Copying the new flag into the baseline hides it from the equality check. A signature
        // change therefore counts only when it switches the requirement on, and turning it off
        // alone is not reported.
        messageClone.isSignatureRequired = message.isSignatureRequired

        val signatureChanged: Boolean = isNotificationChanged &&
                messageClone.isSignatureRequired

        val version = messageLiveData.value?.applicationVersion
        // Uses the same version rule as loading to decide whether questions or option rows are
        // compared.
        val isItemsChanged = if (version != null && version.isVersionAtLeast("5.7.0")) {
            _initialSurveyQuestions.value.toList() != _surveyQuestions.value.toList()
        } else {
            initialSurveyOptionsLiveData.value != surveyOptionsLiveData.value?.map { it.toSurveyOptions() }
        }

        val isChanged = messageClone != message ||
                isItemsChanged ||
                signatureChanged ||
                isAttachmentsChanged()

        showProgressLiveData.value = !isChanged

        return isChanged
    }

    /**
     * Without connectivity, shows the no-internet action and sends nothing.
     */
    override fun onSendMessageClicked() {
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        if (isEdit) {
            // The form values are written into the loaded message object itself. The clone taken
            // first serves as the baseline for the change check.
            val message = messageLiveData.value ?: return
            val messageClone = message.clone()
            showProgressLiveData.value = true

            message.dueDate = dateLiveData.value
            message.dueDate?.let { message.eventDate = it }
            message.topic = messageTopicLiveData.value
            message.content = messageContentLiveData.value
            message.isAllowMultipleSurveyOptions = allowMultipleRepliesLiveData.value ?: false
            message.isSignatureRequired = isSignatureRequiredLiveData.value ?: false
            message.isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false

            val version = message.applicationVersion
            if (version != null && version.isVersionAtLeast("5.7.0")) {
                val isQuestionChange = _initialSurveyQuestions.value.toList() != _surveyQuestions.value.toList()

                val messageHasChanges = message != messageClone ||
                        isQuestionChange ||
                        isAttachmentsChanged()

                val participantsHasChanges = initialParticipants.value != participants.value

                // Both requests are started together, and only when the message, its items, its
                // attachments or its participants changed. Each callback then updates the message
                // or pops the screen on its own.
                when {
                    messageHasChanges || participantsHasChanges -> {
                        sendRecipients(message)
                        sendSurveyQuestions(message)
                    }
                }
            } else {
                val surveyOptionsChanged: Boolean =
                    initialSurveyOptionsLiveData.value != surveyOptionsLiveData.value?.map { it.toSurveyOptions() }

                val messageHasChanges: Boolean = message != messageClone ||
                        surveyOptionsChanged ||
                        isAttachmentsChanged()

                val participantsHasChanges: Boolean = initialParticipants.value !=
                        participants.value

                when {
                    messageHasChanges || participantsHasChanges -> {
                        sendRecipients(message)
                        sendSurveyOptions(message)
                    }
                }
            }
            // Runs as soon as the calls are launched, not when they finish, so the screen is
            // popped with true whether or not anything was sent.
            showProgressLiveData.value = false
            popActionLiveData.value = true
        } else {
            showProgressLiveData.value = true
            // A new survey is built from the form. Its app version will send it down the question
            // path when it is edited later.
            val message = getMessage()
            val attachments = attachmentsLiveData.value ?: listOf()
            val recipients = participants.value ?: return
            viewModelScope.launch {
                val newMessage = saveMessageUseCase.invoke(
                    SaveMessageUseCase.Params(
                        message,
                        attachments,
                        recipients
                    )
                ).valueOrNull
                newMessage?.let {
                    messageLiveData.value = it
                    // The saved message carries the server id. Sending questions with it next
                    // leads to sendRecipients, because isEdit is false.
                    sendSurveyQuestions(it)
                } ?: run {
                    showProgressLiveData.value = false
                    showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        }
    }

    /**
     * Collects the ids of checked participants from the unsorted source list. Example: with 3
     * participants all checked, the type is All. With 2 of 3 checked, it is NotAll. An empty list
     * also yields All, because all() is true on an empty list, while a null list yields NotAll.
     */
    private fun sendRecipients(message: Messages) {
        val participants = participantsLiveData.value?.asSequence()
            ?.filter { it.checked }
            ?.map { it.participant.id }
            ?.toList() ?: emptyList()

        val allChecked = participantsLiveData.value?.all { it.checked }
            ?: false

        message.recipientsType = if (allChecked) {
            RecipientType.All.name
        } else {
            RecipientType.NotAll.name
        }

        showProgressLiveData.value = true
        // Null co-sender ids are dropped. On success, a sticky reload event lets a screen that
        // subscribes later still refresh the message.
        sendMessageAfterSaveUseCase(
            viewModelScope,
            SendMessageAfterSaveUseCase.Params(message.id, participants, coSendersIds.value?.filterNotNull())
        ) {
            showProgressLiveData.value = false
            when (it) {
                is Result.Success -> {
                    SchoolFoxApplication.eventBus.postSticky(ReloadMessageEvent(message.id))
                    trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                    popActionLiveData.value = true
                }
                is Result.Failure -> {
                    handleMessageError(it)
                }
            }
        }
    }

    /**
     * Sends the current option rows. After success, an edit goes on to update the message, while a
     * new message goes on to send recipients.
     */
    private fun sendSurveyOptions(message: Messages) {
        sendSurveyOptionsUseCase(
            viewModelScope,
            SendSurveyOptionsUseCase.Params(
                surveyOptionsLiveData.value ?: listOf(),
                message.id
            )
        ) {
            when (it) {
                is Result.Success -> {
                    if (isEdit) {
                        updateMessage(message)
                    } else {
                        sendRecipients(message)
                    }
                }
                is Result.Failure -> {
                    handleMessageError(it)
                }
            }
        }
    }

    /**
     * Sends the edited message with editNote as the attachment path and the current attachment
     * list. The progress indicator is cleared whatever the result.
     */
    private fun updateMessage(message: Messages) {
        val attachmentsPath = editNote.value
        updateMessageUseCase(
            viewModelScope,
            UpdateMessageUseCase.Params(message, attachmentsPath, attachmentsLiveData.value ?: listOf())
        ) {
            showProgressLiveData.value = false
            when (it) {
                is Result.Success -> {
                    SchoolFoxApplication.eventBus.postSticky(ReloadMessageEvent(message.id))
                    trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                    popActionLiveData.value = true
                }
                is Result.Failure -> {
                    handleMessageError(it)
                }
            }
        }
    }

    /**
     * Ensures there is a blank row to type into. An empty or null list becomes two blank rows. If
     * any row is already blank, nothing changes. Otherwise one blank row is appended. Example:
     * ["a", "b"] becomes ["a", "b", ""], while ["a", ""] stays as it is.
     */
    fun addOptions() {
        var tmpList = surveyOptionsLiveData.value

        if (tmpList.isNullOrEmpty()) {
            tmpList = mutableListOf(MessageSurveyOptions(), MessageSurveyOptions())
        } else {
            val hasEmptyInput = tmpList.firstOrNull { it.optionText.isNullOrEmpty() } != null
            if (hasEmptyInput) {
                return
            }

            tmpList = tmpList.toMutableList()
            tmpList.add(MessageSurveyOptions())
        }

        surveyOptionsLiveData.value = tmpList
    }

    fun onAllowRepliesClicked(isChecked: Boolean) {
        allowMultipleRepliesLiveData.value = isChecked
    }

    /**
     * Out-of-range positions and empty text are ignored, so clearing a field keeps its previous
     * text in the model. The row object is edited in place, and its order is set to position + 1.
     */
    fun onOptionChanged(text: String, position: Int) {
        val optionsList = surveyOptionsLiveData.value?.toMutableList()

        if (optionsList == null || optionsList.size <= position) {
            return
        }

        if (text.isEmpty()) {
            return
        }

        val option = optionsList[position].apply {
            optionText = text
            optionOrder = position + 1
        }

        surveyOptionsLiveData.value = optionsList
    }

    /**
     * Removes the row whose optionOrder equals position + 1, not the row at that index. The rest
     * are renumbered from 1, and addOptions restores the trailing blank row.
     */
    fun onDeleteOptionClicked(position: Int) {
        val optionsList = surveyOptionsLiveData.value
        if (optionsList != null && optionsList.size > position) {
            val newList: MutableList<MessageSurveyOptions> = optionsList.filter { it.optionOrder != position + 1 }.toMutableList()

            newList.forEach {
                it.optionOrder = newList.indexOf(it) + 1
            }

            surveyOptionsLiveData.value = newList
            addOptions()
        }
    }

    fun onNextClicked() {
        openRecipientsNoteScreenActionLiveData.value = Any()
    }

    private fun getMessage(): Messages {
        return Messages().apply {
            topic = messageTopicLiveData.value
            content = messageContentLiveData.value
            messageType = MessageTemplate.SURVEY.getEnumName(context)
            dueDate = dateLiveData.value
            dueDate?.let { eventDate = it }
            isAllowMultipleSurveyOptions = allowMultipleRepliesLiveData.value ?: false
            isSignatureRequired = isSignatureRequiredLiveData.value ?: false
            isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false
            applicationVersion = AppUtils.getBuildVersionName(context)
        }
    }

    /**
     * Prepares a draft for a new question and then opens the editor. The draft is filled before
     * the open event is emitted, so the editor reads a complete state. Example: with 3 saved
     * questions, the new one gets order 4 and a fresh UUID.
     */
    fun createNewQuestion(): Job {
        return viewModelScope.launch {
            _isEditQuestionMode.value = false
            _questionId.value = UUID.randomUUID().toString()
            _questionOrder.value = _surveyQuestions.value.size + 1
            _questionText.value = ""
            _questionType.emit(QuestionType.SINGLE_CHOICE)
            _surveyQuestionOptions.value = listOf(SurveyOption(), SurveyOption())
            openEdit()
        }
    }

    /**
     * Loads an existing question into the draft, giving options positions from 1. A blank option
     * is always appended. Example: ["Yes", "No"] becomes Yes(1), No(2) and a blank. A question
     * without options gets two blanks.
     */
    fun editQuestion(item: SurveyEditQuestion): Job {
        return viewModelScope.launch {
            _isEditQuestionMode.value = true
            _questionId.value = item.id
            _questionOrder.value = item.questionOrder
            _questionText.value = item.questionText
            _questionType.emit(QuestionType.get(item.questionType, item.allowMultiSelect))
            var options = item.options.map {
                SurveyOption(it, item.options.indexOf(it) + 1)
            }

            if (options.isEmpty()) {
                options = listOf(SurveyOption())
            }

            options = options.toMutableList()
            (options as MutableList<SurveyOption>).add(SurveyOption())
            _surveyQuestionOptions.value = options
            openEdit()
        }
    }

    /**
     * Suspends until collectors of the open event have received it.
     */
    private suspend fun openEdit() {
        _openEditScreen.emit(Any())
    }

    /**
     * Mirrors onOptionChanged for the draft. Out-of-range positions and empty text are ignored,
     * and the option object is changed in place.
     */
    fun onQuestionOptionChanged(text: String, position: Int) {
        val optionsList = _surveyQuestionOptions.value.toMutableList()

        if (optionsList.size <= position) {
            return
        }

        if (text.isEmpty()) {
            return
        }

        optionsList[position].text = text
        optionsList[position].position = position + 1
        _surveyQuestionOptions.value = optionsList
    }

    /**
     * Appends a blank option only when no option is null or empty. An empty list becomes two
     * blanks.
     */
    fun addQuestionOption() {
        var optionsList = _surveyQuestionOptions.value.toMutableList()

        if (optionsList.isEmpty()) {
            optionsList = mutableListOf(SurveyOption(), SurveyOption())
        } else {
            optionsList.firstOrNull { it.text.isNullOrEmpty() } ?: run {
                optionsList.add(SurveyOption())
            }
        }

        _surveyQuestionOptions.value = optionsList
    }

    /**
     * Removes a non-blank option at position + 1, renumbers the rest from 1, and then makes sure a
     * blank option remains.
     */
    fun onDeleteQuestionOptionClicked(position: Int) {
        val optionsList = surveyQuestionOptions.value

        if (optionsList.size <= position) {
            return
        }

        // Empty options are always kept
        val newList: MutableList<SurveyOption> = optionsList.filter {
            !(it.text.isNullOrBlank().not() && it.position == position + 1)
        }.toMutableList()

        newList.forEach {
            it.position = newList.indexOf(it) + 1
        }

        _surveyQuestionOptions.value = newList
        addQuestionOption()
    }

    /**
     * Maps a picker position to a type. tryEmit stores it without suspending, and it becomes the
     * replayed value that saveQuestion reads.
     */
    fun changeQuestionType(position: Int) {
        _questionType.tryEmit(
            QuestionType.getByPosition(position)
        )
    }

    fun changeMessageContent(question: String) {
        _questionText.value = question
    }

    /**
     * combine emits only after every source has emitted, so nothing is produced until a question
     * type is set. Example: text "Color?" with a choice type and one filled option gives false.
     * Switching to PLAIN_TEXT gives true.
     */
    val isSaveValid: Flow<Boolean> = combine(
        questionText.map { it.isNotBlank() },
        questionType.map { it != QuestionType.PLAIN_TEXT },
        surveyQuestionOptions.map { options -> options.count { it.text.isNullOrEmpty().not() } >= 2 }
    ) { questionValid, hasOptions, optionsValid ->
        questionValid && (!hasOptions || optionsValid)
    }

    /**
     * Needs a type emitted first; replayCache.first() throws on an empty cache. Option texts are
     * trimmed and blanks are dropped, and a plain-text question keeps no options. Duplicates are
     * checked after trimming, so "Yes" and "Yes " collide, while "yes" and "Yes" do not.
     */
    fun saveQuestion(): Job {
        return viewModelScope.launch {
            val id = _questionId.value
            val questionType = questionType.replayCache.first()
            val allowMultiSelect = questionType.allowMultiSelect
            val questionText = questionText.value.trim()
            val questionOrder = questionOrder.value
            val questionOptions = if (questionType == QuestionType.PLAIN_TEXT) emptyList()
                else surveyQuestionOptions.value.mapNotNull {
                val text = it.text?.trim()
                if (text.isNullOrBlank()) null else text
                }
            val question = SurveyEditQuestion(
                id = id,
                questionType = questionType.value,
                allowMultiSelect = allowMultiSelect,
                questionText = questionText,
                questionOrder = questionOrder,
                options = questionOptions
            )

            if (question.options.size != question.options.toSet().size) {
                _showSameOptionsDialog.emit(Any())
            } else {
                // In edit mode, the question with the same id is replaced in place. Otherwise the
                // question is appended, keeping the order assigned in createNewQuestion.
                if (isEditQuestionMode.value) {
                    _surveyQuestions.value = _surveyQuestions.value.map {
                        if (it.id == question.id) {
                            question
                        } else {
                            it
                        }
                    }
                } else {
                    _surveyQuestions.value += question
                }
                _closeEditQuestion.emit(Any())
            }
        }
    }

    /**
     * After removal, the orders are renumbered. The editor is closed only when the removal came
     * from the editor itself, that is, without an item.
     */
    fun removeQuestion(item: SurveyEditQuestion? = null): Job {
        return viewModelScope.launch {
            // Without an item, the question currently being edited is removed
            val questionId = item?.id ?: _questionId.value
            reCountQuestionOrder(_surveyQuestions.value.filter { it.id != questionId })
            if (item == null) {
                _closeEditQuestion.emit(Any())
            }
        }
    }

    /**
     * Numbers the questions by their list position. Example: orders 1, 2, 3 with the second
     * removed become 1, 2.
     */
    private fun reCountQuestionOrder(questionList: List<SurveyEditQuestion>) {
        _surveyQuestions.value = questionList.map {
            it.copy(questionOrder = questionList.indexOf(it) + 1)
        }
    }

    /**
     * Sends the whole current question list for the message. On success, an edit goes on to update
     * the message, while a new survey goes on to send recipients.
     */
    private fun sendSurveyQuestions(message: Messages) {
        sendSurveyQuestionsUseCase(
            viewModelScope,
            SendSurveyQuestionsUseCase.Params(
                message.id,
                _surveyQuestions.value
            )
        ) {
            when (it) {
                is Result.Success -> {
                    if (isEdit) {
                        updateMessage(message)
                    } else {
                        sendRecipients(message)
                    }
                }
                is Result.Failure -> {
                    handleMessageError(it)
                }
            }
        }
    }

    /**
     * On success, the loaded questions become both the baseline and the editable list. Failures go
     * to the shared error handler.
     */
    private fun getSurveyQuestions(message: Messages) {
        getSurveyQuestionsUseCase(
            viewModelScope,
            GetSurveyQuestionsUseCase.Params(message.id, true)
        ) {
            when (it) {
                is Result.Success -> {
                    val questions = it.value.map { it.toSurveyEditQuestion() }
                    _initialSurveyQuestions.value = questions
                    _surveyQuestions.value = questions
                }
                is Result.Failure -> {
                    handleMessageError(it)
                }
            }
        }
    }
}

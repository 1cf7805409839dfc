/*
 * Drives the screen for writing a new ordinary message or editing an existing one, on top of state
 * fields held by BaseMessageNormalViewModel. In edit mode the init block loads the stored message
 * by id and copies its topic, content, date and flags into those fields, which the UI then edits.
 * Sending either saves a new message and then dispatches it to the checked participants, or writes
 * the edits onto the loaded message and runs both the recipient dispatch and the update. Both
 * paths report success by posting a sticky ReloadMessageEvent, tracking the send and closing the
 * screen through popActionLiveData.
 */
package com.renvirix.presentation.screen.message.usual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.Messages
import com.renvirix.data.entities.TeacherToClasses
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.data.helpers.TeacherQuietHoursHelper
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.SaveMessageUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.BaseMessageNormalViewModel
import com.renvirix.tracking.TrackingEvent

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map

class EditUsualMessageViewModel(
    val id: String?,
    private val saveMessageUseCase: SaveMessageUseCase,
    getMessageUseCase: GetMessageUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase
) : BaseMessageNormalViewModel(id) {
    /**
     * Fired by onNextClicked with a throwaway value as a one-shot signal.
     */
    private val openRecipientsNoteScreenActionLiveData = ActionLiveData<Any>()
    private val showEmptyStateLiveData = MutableLiveData<Boolean>()

    /**
     * Empty for a new message; in edit mode the title follows the current topic.
     */
    val toolbarTitle: LiveData<String> = messageTopicLiveData.map {
        if (!isEdit) ""
        else it
    }.asLiveData()

    /**
     * Templates can only be picked when a non-parent user writes a new message.
     */
    val templateEnabled: LiveData<Boolean> = isParent().map { !it && !isEdit }
    val messageCreatedEvent = MutableLiveData<Boolean>()

    override val participants: LiveData<List<SelectableParticipant>> = participantsLiveData

    /**
     * Valid only when at least one participant is checked, so an empty list is invalid.
     */
    override val isSelectedParticipantsValid: LiveData<Boolean> =
        participants.map { list -> list.any { it.checked } }

    init {
        // Relies on id being non-null whenever isEdit holds, because of the id!! below.
        if (isEdit) {
            showEmptyStateLiveData.value = true
            getMessageUseCase.invoke(
                viewModelScope, GetMessageUseCase.Params(id = id!!)
            ) { result ->
                when (val message = result.getValueOrNull()) {
                    null -> {
                        // A failed or empty load closes the screen, since there is nothing to
                        // edit.
                        popActionLiveData.value = false
                    }
                    else -> {
                        messageLiveData.value = message
                        messageTopicLiveData.value = message.topic
                        messageContentLiveData.value = message.html
                        dateLiveData.value = message.dueDate
                        isSignatureRequiredLiveData.value = message.isSignatureRequired
                        isAnswersEnabledLiveData.value = message.isInstantMessagesAllowed
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        showProgressLiveData.value = false
    }

    fun isContentChanged(): Boolean {
        // Compares a copy of the loaded message with a second copy that carries the edited fields,
        // so the loaded message itself stays untouched.
        return when (val message = messageLiveData.value?.clone()) {
            null -> false
            else -> {
                val editedMessage = message.clone()
                showProgressLiveData.value = true

                editedMessage.apply {
                    // eventDate follows dueDate only when a date is set; clearing the date leaves
                    // eventDate as it was.
                    dueDate = dateLiveData.value
                    dueDate?.let {
                        eventDate = it
                    }
                    topic = messageTopicLiveData.value
                    content = messageContentLiveData.value
                    isSignatureRequired = isSignatureRequiredLiveData.value ?: false
                    isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false
                }

                // A signature change only counts when the signature becomes required
                val signatureHasChanged =
                    editedMessage.isSignatureRequired != message.isSignatureRequired &&
                            editedMessage.isSignatureRequired
                // Copying the edited flag onto the original means that field can no longer set the
                // two apart below. So clearing the signature requirement alone counts as no
                // change, while turning it on (false to true) counts through signatureHasChanged.
                message.isSignatureRequired = editedMessage.isSignatureRequired

                (editedMessage != message || signatureHasChanged || isAttachmentsChanged())
                    .also {
                        // The progress indicator stays on only when no change was found; a
                        // detected change turns it off.
                        showProgressLiveData.value = !it
                    }
            }
        }
    }

    fun hasQuietRecipients(): Boolean {
        // Quiet hours only matter when the sender is a parent; an unknown role counts as not a
        // parent.
        val isParentValue = isParent().value
        if (isParentValue != true) {
            return false
        }

        val selectableParticipants = participants.value ?: return false

        // True as soon as one checked participant is a teacher for whom TeacherQuietHoursHelper
        // reports quiet hours or a weekend; unchecked or non-teacher entries never count.
        return selectableParticipants.any { participant ->
            if (!participant.checked) {
                return@any false
            }

            val teacherData = participant.person as? TeacherToClasses ?: return@any false
            TeacherQuietHoursHelper.isNowQuietHoursOrWeekends(teacherData)
        }
    }

    override fun onBackPressed() {
        hideKeyboardActionLiveData.value = Any()
        if (messageHasChanges()) {
            // Edits and parents get the generic confirmation text, and a teacher writing a new
            // message gets the teacher variant.
            val confirmDialogMessage: Int = when {
                isEdit -> R.string.confirmation_dialog_changes
                isParent().value ?: false -> R.string.confirmation_dialog_changes
                else -> R.string.confirmation_dialog_changes_teacher
            }
            val buttonText = when {
                isEdit -> R.string.discard_changes
                else -> R.string.discard_message
            }
            showConfirmDiscardChangesDialogActionLiveData.value =
                DialogInfo(confirmDialogMessage, positiveButtonResId = buttonText)
        } else {
            popActionLiveData.value = false
        }
    }

    private fun messageHasChanges(): Boolean =
        if (isEdit) {
            // Edit mode counts a change in date, topic, content or attachments. The negated chain
            // is the same as OR-ing those four checks.
            when (val message = messageLiveData.value?.clone()) {
                null -> {
                    false
                }
                else -> {
                    val isDateChanged = message.dueDate != dateLiveData.value
                    val isTopicChanged = message.topic != messageTopicLiveData.value
                    val isContentChanged = message.content != messageContentLiveData.value

                    !(!isTopicChanged && !isContentChanged && !isDateChanged && !isAttachmentsChanged())
                }
            }
        } else {
            // A new message has changes once the topic or content is non-empty or a date is set.
            // For example, an empty topic, null content and no date close the screen without a
            // dialog.
            !(messageTopicLiveData.value.isNullOrEmpty()
                    && messageContentLiveData.value.isNullOrEmpty()
                    && dateLiveData.value == null)
        }

    override fun onSendMessageClicked() {
        // Checked before anything else, so neither path changes state while offline.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }

        when (isEdit) {
            true -> {
                // The clone keeps the message as loaded, before the edits below are written onto
                // the live value, so the comparison can tell whether anything differs.
                when (val editedMessage = messageLiveData.value?.clone()) {
                    null -> return
                    else -> {
                        showProgressLiveData.value = true
                        messageLiveData.value!!.apply {
                            dueDate = dateLiveData.value
                            dueDate?.let { dueDate ->
                                eventDate = dueDate
                            }
                            topic = messageTopicLiveData.value
                            content = messageContentLiveData.value
                            isSignatureRequired = isSignatureRequiredLiveData.value ?: false
                            isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false
                        }
                        // Besides field edits, a change in attachments or in the participant list
                        // against initialParticipants also triggers the dispatch and the update.
                        if (messageLiveData.value != editedMessage || isAttachmentsChanged() ||
                            initialParticipants.value != participants.value
                        ) {
                            sendRecipients(messageLiveData.value!!)
                            updateMessage(messageLiveData.value!!)
                        }
                        // These run right after the two calls are started, so the screen closes
                        // without waiting for their callbacks.
                        showProgressLiveData.value = false
                        popActionLiveData.value = true
                    }
                }
            }
            else -> {
                // Without a participants value nothing is saved and no progress is shown.
                val recipients: List<SelectableParticipant> = participants.value ?: return
                showProgressLiveData.value = true
                val newMessage = getMessage()
                val attachments: List<AttachmentFile> = attachmentsLiveData.value ?: emptyList()
                // The save is a suspend call, so the coroutine waits for its result before
                // choosing between the two branches.
                MainScope().launch {
                    val savedMessage = saveMessageUseCase.invoke(
                        SaveMessageUseCase.Params(
                            message = newMessage,
                            attachments
                                = attachments,
                            recipients
                                = recipients
                        )
                    ).getValueOrNull()
                    if (savedMessage != null) {
                        messageCreatedEvent.postValue(true)
                        // Storing the saved message before dispatching lets sendRecipients use the
                        // id returned by the save.
                        messageLiveData.value = savedMessage
                        sendRecipients(savedMessage)
                    } else {
                        showProgressLiveData.value = false
                        // A failed save only hides progress and shows a server error, leaving the
                        // draft in place.
                        showErrorActionLiveData.value =
                            DialogInfo(messageResId = R.string.server_error_message)
                    }
                }
            }
        }
    }


    private fun sendRecipients(message: Messages) {
        // Collects the person ids of checked participants; a missing list gives an empty id list.
        val participants = participantsLiveData.value?.asSequence()
            ?.filter { it.checked }
            ?.map { it.person.id }
            ?.toList() ?: emptyList()

        // all() is true on an empty list, so having no participants also marks the message as sent
        // to All.
        val isAllParentSelected = participantsLiveData.value?.all { it.checked } ?: false

        message.recipientsType = if (isAllParentSelected) {
            RecipientType.All.name
        } else {
            RecipientType.NotAll.name
        }
        showProgressLiveData.value = true

        // Sends the saved message's id, the chosen recipient ids and the co-sender ids with nulls
        // removed.
        sendMessageAfterSaveUseCase.invoke(
            MainScope(),
            SendMessageAfterSaveUseCase.Params(message.id, participants, coSendersIds.value?.filterNotNull())
        ) { result ->
            showProgressLiveData.value = false
            when (result) {
                is Result.Success -> {
                    // Sticky, so a subscriber registered later still receives the reload for this
                    // message id.
                    SchoolFoxApplication.getEventBus().postSticky(
                        ReloadMessageEvent(message.id)
                    )
                    trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                    showProgressLiveData.value = false
                    popActionLiveData.value = true
                }
                is Result.Failure -> handleMessageError(result)
            }
        }
    }

    private fun updateMessage(message: Messages) {
        // Passes the current edit note value through as the notes of the update.
        val editNoteId = editNote.value
        val attachments: List<AttachmentFile> = attachmentsLiveData.value ?: emptyList()
        updateMessageUseCase.invoke(
            MainScope(),
            UpdateMessageUseCase.Params(
                message = message,
                notes = editNoteId,
                attachments = attachments,
            )
        ) { result ->
            showProgressLiveData.value = false
            // Success mirrors the send path: a sticky reload event, tracking and closing the
            // screen. Failures go to the shared handleMessageError.
            when (result) {
                is Result.Success -> {
                    SchoolFoxApplication.getEventBus().postSticky(
                        ReloadMessageEvent(message.id)
                    )
                    trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                    popActionLiveData.value = true
                }
                is Result.Failure -> handleMessageError(result)
            }
        }
    }

    fun onNextClicked() {
        openRecipientsNoteScreenActionLiveData.value = Any()
    }

    private fun getMessage(): Messages {
        // Builds a fresh message from the current form fields and marks its type with the
        // UNDEFINED template name. As in edit mode, eventDate is set only when a due date exists.
        return Messages().apply {
            topic = messageTopicLiveData.value
            content = messageContentLiveData.value
            messageType = MessageTemplate.UNDEFINED.getEnumName(context)
            dueDate = dateLiveData.value
            dueDate?.let { eventDate = it }
            isSignatureRequired = isSignatureRequiredLiveData.value ?: false
            isInstantMessagesAllowed = isAnswersEnabledLiveData.value ?: false
        }
    }
}

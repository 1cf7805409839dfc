/*
 * Keeps the whole event being written as LiveData: the topic and text from the base view model,
 * dates, invitations, participant limits, registration deadlines and the video flag. The content
 * step needs a topic, a text and a start date, with any end date not before the start; for
 * example, an end at 9:00 before a 10:00 start is invalid, while an equal one is valid. For an
 * edit, init loads the event and copies its fields in. Sending copies them back onto a message,
 * checks the school's video units for an online event, then sends a new event, or updates and then
 * sends a saved one.
 */
package com.renvirix.presentation.screen.message.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.entities.MessageTemplates
import com.renvirix.data.entities.Messages
import com.renvirix.data.enums.MessageTemplate
import com.renvirix.data.enums.RecipientType
import com.renvirix.data.enums.SchoolPropertiesType
import com.renvirix.data.events.ReloadMessageEvent
import com.renvirix.domain.inventory.GetUserRolesForSchoolUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.GetRemainingFeatureUnitsUseCase
import com.renvirix.domain.messages.IsReachedFeatureLimitUseCase
import com.renvirix.domain.messages.SendMessageAfterSaveUseCase
import com.renvirix.domain.messages.SendMessageUseCase
import com.renvirix.domain.messages.UpdateMessageUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.FeatureUnitsType
import com.renvirix.presentation.model.participants.SelectableParticipant
import com.renvirix.presentation.screen.message.BaseMessageNormalViewModel
import com.renvirix.tracking.TrackingEvent
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Creating or editing an event message in the school [schoolId], in two steps (content, then
 * participation) before the recipients. [chatId] is the id of the event being edited ("" for a new
 * one). An online event uses the school's video minutes: when they have run out the upsell shows
 * instead of sending.
 */
class EditEventMessageViewModel(
    val schoolId: String,
    val isNewVersionMessages: Boolean,
    val chatId: String,
    private val getMessageUseCase: GetMessageUseCase,
    private val sendMessageUseCase: SendMessageUseCase,
    private val updateMessageUseCase: UpdateMessageUseCase,
    private val isReachedFeatureLimitUseCase: IsReachedFeatureLimitUseCase,
    private val getUserRolesForSchoolUseCase: GetUserRolesForSchoolUseCase,
    private val getSchoolProhibitedPropertiesById: GetSchoolProhibitedPropertiesByIdUseCase,
    private val getRemainingFeatureUnitsUseCase: GetRemainingFeatureUnitsUseCase,
    private val sendMessageAfterSaveUseCase: SendMessageAfterSaveUseCase,
) : BaseMessageNormalViewModel(chatId.ifEmpty { null }) {

    /** The title of a message editing screen: the message's title when editing, else none. */
    sealed class TitleData(val title: String?) {
        /** A new message. */
        object NewEvent : TitleData(null)

        /** A message being edited, titled by its [subject]. */
        class MessageTopic(val subject: String?) : TitleData(subject)

        /**
         * TitleData(null) gives NewEvent, and TitleData("Trip") gives a MessageTopic with that
         * subject.
         */
        companion object {
            /** The title data of a message titled [title] (none: a new one). */
            operator fun invoke(title: String?): TitleData = if (title == null) NewEvent else MessageTopic(title)
        }
    }

    /** A participant limit being picked, for pupils or for parents. */
    sealed class NumberOfParticipants(val value: Int) {
        /**
         * The subclass tells which limit a shared picker value belongs to. Both subclasses carry
         * the same Int.
         */
        class Pupils(value: Int) : NumberOfParticipants(value)
        class Parents(value: Int) : NumberOfParticipants(value)
    }

    /** The step shown: the content, the participation, then the recipients. */
    enum class Step { CONTENT, PARTICIPATION, RECIPIENTS }

    // Starts at CONTENT and changes only through the navigate calls and back.
    private val stepLiveData = MutableLiveData(Step.CONTENT)
    val step: LiveData<Step>
        get() = stepLiveData

    // Both dates stay null until they are picked or loaded from an edited event.
    private val fromDateLiveData = MutableLiveData<Date?>(null)
    val fromDate: LiveData<Date?> get() = fromDateLiveData
    private val untilDateLiveData = MutableLiveData<Date?>(null)
    val untilDate: LiveData<Date?> get() = untilDateLiveData

    /** The topic and the text, under the names the step screens use. */
    val topic: LiveData<String> get() = messageTopic
    val message: LiveData<String> get() = messageContent
    val showTemplateScreenAction: LiveData<Any?> get() = onTemplateClickedAction
    val hideKeyboard: LiveData<Any> get() = hideKeyboardAction

    // For an edit the title follows the loaded message's topic, not the field being typed. A new
    // event keeps a fixed NewEvent title.
    override val titleData: LiveData<TitleData> = messageLiveData.map<Messages, TitleData> { TitleData.MessageTopic(it.topic) }
        .let { edited -> if (isEdit) edited else MutableLiveData(TitleData.NewEvent) }

    /** A topic, a text and a start are needed; an end, when given, must not come before the start. */
    val isContentValid: LiveData<Boolean> = combine(messageTopicLiveData, messageContentLiveData) { topic, content ->
        topic.isNotBlank() && content.isNotBlank()
    }.asLiveData().let { texts ->
        com.renvirix.common.extension.CombinedLiveData(texts, fromDateLiveData, untilDateLiveData) { data ->
            val from = data[1] as Date?
            val until = data[2] as Date?
            data[0] == true && from != null && (until == null || !until.before(from))
        }
    }

    // Defaults for a new event: pupils not invited, parents invited.
    private val arePupilsInvitedLiveData = MutableLiveData(false)
    val arePupilsInvited: LiveData<Boolean> get() = arePupilsInvitedLiveData
    private val areParentsInvitedLiveData = MutableLiveData(true)
    val areParentsInvited: LiveData<Boolean> get() = areParentsInvitedLiveData
    // Both limits start at MIN_PARTICIPANTS.
    private val numberOfPupilParticipantsLiveData = MutableLiveData<NumberOfParticipants>(NumberOfParticipants.Pupils(MIN_PARTICIPANTS))
    val numberOfPupilParticipants: LiveData<NumberOfParticipants> get() = numberOfPupilParticipantsLiveData
    private val numberOfParentParticipantsLiveData = MutableLiveData<NumberOfParticipants>(NumberOfParticipants.Parents(MIN_PARTICIPANTS))
    val numberOfParentParticipants: LiveData<NumberOfParticipants> get() = numberOfParentParticipantsLiveData
    // The clear button shows only above the minimum. A limit of 1 hides it; a limit of 5 shows it.
    val showClearNumberOfPupilParticipants: LiveData<Boolean> = numberOfPupilParticipantsLiveData.map { it.value > MIN_PARTICIPANTS }
    val showClearNumberOfParentParticipants: LiveData<Boolean> = numberOfParentParticipantsLiveData.map { it.value > MIN_PARTICIPANTS }
    private val pupilsRegistrationOpenUntilLiveData = MutableLiveData<Date?>(null)
    val pupilsRegistrationOpenUntilDate: LiveData<Date?> get() = pupilsRegistrationOpenUntilLiveData
    private val parentsRegistrationOpenUntilLiveData = MutableLiveData<Date?>(null)
    val parentsRegistrationOpenUntilDate: LiveData<Date?> get() = parentsRegistrationOpenUntilLiveData
    // The clear button shows while a deadline is set.
    val showClearPupilRegistrationOpenUntil: LiveData<Boolean> = pupilsRegistrationOpenUntilLiveData.map { it != null }
    val showClearParentRegistrationOpenUntil: LiveData<Boolean> = parentsRegistrationOpenUntilLiveData.map { it != null }
    private val isVideoLessonLiveData = MutableLiveData(false)
    val isVideoLesson: LiveData<Boolean> get() = isVideoLessonLiveData

    /** Pupils or parents (or both) have to be invited. */
    val isParticipationValid: LiveData<Boolean> = com.renvirix.common.extension.CombinedLiveData(
        arePupilsInvitedLiveData, areParentsInvitedLiveData
    ) { data -> data[0] == true || data[1] == true }

    // Overwritten by the school check in init.
    private val hideVideoCallsLiveData = MutableLiveData(true)
    /** The school has switched video calls off (or the check has not answered yet). */
    val hideVideoCalls: LiveData<Boolean> get() = hideVideoCallsLiveData
    // Has no value until the lookup answers. A failed lookup sets null.
    private val featureRemainingUnitsLiveData = MutableLiveData<Int>()
    val featureRemainingUnits: LiveData<Int> get() = featureRemainingUnitsLiveData
    // The same LiveData as the video flag, so the remaining units show exactly while the event is
    // a video event.
    val showRemainingUnits: LiveData<Boolean> = isVideoLessonLiveData

    // A single picker action serves both limits. The Pupils or Parents type of the value tells
    // which limit was asked for.
    private val showParticipantsNumberPickerActionLiveData = ActionLiveData<NumberOfParticipants>()
    val showParticipantsNumberPickerAction: LiveData<NumberOfParticipants> get() = showParticipantsNumberPickerActionLiveData
    private val showFromDatePickerActionLiveData = ActionLiveData<Date?>()
    val showFromDatePickerAction: LiveData<Date?> get() = showFromDatePickerActionLiveData
    private val showUntilDatePickerActionLiveData = ActionLiveData<Date?>()
    val showUntilDatePickerAction: LiveData<Date?> get() = showUntilDatePickerActionLiveData
    private val showPupilsRegistrationPickerActionLiveData = ActionLiveData<Date?>()
    val showPupilsRegistrationOpenUntilDatePickerAction: LiveData<Date?> get() = showPupilsRegistrationPickerActionLiveData
    private val showParentsRegistrationPickerActionLiveData = ActionLiveData<Date?>()
    val showParentsRegistrationOpenUntilDatePickerAction: LiveData<Date?> get() = showParentsRegistrationPickerActionLiveData
    private val showUpsellingPopUpActionLiveData = ActionLiveData<Any>()
    val showUpsellingPopUp: LiveData<Any> get() = showUpsellingPopUpActionLiveData
    private val showContactAdminPopUpActionLiveData = ActionLiveData<Any>()
    val showContactAdminPopUp: LiveData<Any> get() = showContactAdminPopUpActionLiveData
    private val openWebPriceCalculatorActionLiveData = ActionLiveData<Pair<String, Boolean>>()
    val openWebPriceCalculator: LiveData<Pair<String, Boolean>> get() = openWebPriceCalculatorActionLiveData

    /** Every pupil of the class starts as a recipient of a new event. */
    override val participants: LiveData<List<SelectableParticipant>> = participantsLiveData
    // Valid once at least one participant is checked. An empty list is invalid.
    override val isSelectedParticipantsValid: LiveData<Boolean> = participantsLiveData.map { list -> list.any { it.checked } }

    init {
        // Runs alongside the edit load. A failed prohibited-properties result counts as nothing
        // prohibited, so video calls are shown.
        viewModelScope.launch {
            val prohibited = getSchoolProhibitedPropertiesById(GetSchoolProhibitedPropertiesByIdUseCase.Params()).first()
            hideVideoCallsLiveData.value = prohibited.getValueOrNull().orEmpty().contains(SchoolPropertiesType.VIDEO_CALLS)
            featureRemainingUnitsLiveData.value = getRemainingFeatureUnitsUseCase(
                GetRemainingFeatureUnitsUseCase.Params(FeatureUnitsType.VIDEO_CALL)
            ).getValueOrNull()
        }
        if (isEdit) {
            // A failed load closes the screen with false and fills nothing.
            getMessageUseCase(viewModelScope, GetMessageUseCase.Params(chatId, true)) { result ->
                val event = result.getValueOrNull() ?: return@getMessageUseCase run { popActionLiveData.value = false }
                messageLiveData.value = event
                messageTopicLiveData.value = event.topic.orEmpty()
                // The text comes from the message's html, and hasChanges compares against html as
                // well, so loading alone counts as no change.
                messageContentLiveData.value = event.html.orEmpty()
                fromDateLiveData.value = event.startDate
                untilDateLiveData.value = event.endDate
                arePupilsInvitedLiveData.value = event.isArePupilsInvited
                areParentsInvitedLiveData.value = event.isAreParentsInvited
                // Stored limits below 1, such as 0, are raised to 1. hasChanges applies the same
                // floor.
                numberOfPupilParticipantsLiveData.value = NumberOfParticipants.Pupils(event.maxPupilParticipants.coerceAtLeast(MIN_PARTICIPANTS))
                numberOfParentParticipantsLiveData.value = NumberOfParticipants.Parents(event.maxParentParticipants.coerceAtLeast(MIN_PARTICIPANTS))
                pupilsRegistrationOpenUntilLiveData.value = event.pupilRegistratioOpenUntil
                parentsRegistrationOpenUntilLiveData.value = event.parentRegistratioOpenUntil
                isVideoLessonLiveData.value = event.isVideoConference
            }
        }
    }

    fun onFromDateClicked() {
        // The picker opens at the current start, or now when none is set.
        showFromDatePickerActionLiveData.value = fromDateLiveData.value ?: Date()
    }

    fun onUntilDateClicked() {
        // The picker opens at the end, else the start, else now.
        showUntilDatePickerActionLiveData.value = untilDateLiveData.value ?: fromDateLiveData.value ?: Date()
    }

    fun onFromDateChanged(date: Date) {
        fromDateLiveData.value = date
    }

    fun onUntilDateChanged(date: Date) {
        // No check against the start here; isContentValid rejects an end before the start.
        untilDateLiveData.value = date
    }

    /** A template fills the topic and the text. */
    fun onTemplateChosen(template: MessageTemplates) {
        // The base call records the template. The topic and text fields are then set directly,
        // with null parts as empty text.
        onMessageTemplateChanged(template)
        messageTopicLiveData.value = template.topic.orEmpty()
        messageContentLiveData.value = template.content.orEmpty()
    }

    fun onNavigateToParticipationClicked() {
        // The keyboard is hidden before the step changes.
        hideKeyboardActionLiveData.value = Any()
        stepLiveData.value = Step.PARTICIPATION
    }

    fun onNavigateToLastStepClicked() {
        stepLiveData.value = Step.RECIPIENTS
    }

    /** Back goes to the step before; from the content, changes are confirmed before leaving. */
    override fun onBackPressed() {
        // Back steps from recipients to participation to content. From content, && binds tighter
        // than ||: the screen closes when both texts are blank, or when an edit has no changes.
        // Otherwise a discard dialog is asked for.
        when (stepLiveData.value) {
            Step.RECIPIENTS -> stepLiveData.value = Step.PARTICIPATION
            Step.PARTICIPATION -> stepLiveData.value = Step.CONTENT
            else -> if (messageTopicLiveData.value.isBlank() && messageContentLiveData.value.isBlank() || isEdit && !hasChanges()) {
                popActionLiveData.value = false
            } else {
                // A new event and an edit use different message and button texts.
                showConfirmDiscardChangesDialogActionLiveData.value = DialogInfo(
                    if (isEdit) R.string.confirmation_dialog_changes else R.string.confirmation_dialog_changes_teacher,
                    positiveButtonResId = if (isEdit) R.string.discard_changes else R.string.discard_message,
                )
            }
        }
    }

    fun onDiscardChangesConfirmed() = onDiscardChangesClicked()

    fun onInvitePupilsCheckChanged(isChecked: Boolean) {
        // Writes only on a real change, because setting a value notifies observers even when it is
        // the same.
        if (arePupilsInvitedLiveData.value != isChecked) arePupilsInvitedLiveData.value = isChecked
    }

    fun onInviteParentsCheckChanged(isChecked: Boolean) {
        if (areParentsInvitedLiveData.value != isChecked) areParentsInvitedLiveData.value = isChecked
    }

    fun onVideoLessonCheckChanged(isChecked: Boolean) {
        if (isVideoLessonLiveData.value != isChecked) isVideoLessonLiveData.value = isChecked
    }

    fun onPickNumberOfPupilParticipantsClicked() {
        // The picker is given the current pupil limit, typed as Pupils.
        showParticipantsNumberPickerActionLiveData.value = numberOfPupilParticipantsLiveData.value
    }

    fun onPickNumberOfParentParticipantsClicked() {
        showParticipantsNumberPickerActionLiveData.value = numberOfParentParticipantsLiveData.value
    }

    fun onNumberOfPupilParticipantsPicked(value: Int) {
        // No range check here; the picker decides which values it offers.
        numberOfPupilParticipantsLiveData.value = NumberOfParticipants.Pupils(value)
    }

    fun onNumberOfParentParticipantsPicked(value: Int) {
        numberOfParentParticipantsLiveData.value = NumberOfParticipants.Parents(value)
    }

    // Clearing sets the limit back to 1, which also hides the clear button.
    fun onClearNumberOfPupilParticipantsClicked() = onNumberOfPupilParticipantsPicked(MIN_PARTICIPANTS)

    fun onClearNumberOfParentParticipantsClicked() = onNumberOfParentParticipantsPicked(MIN_PARTICIPANTS)

    fun onPupilRegistrationOpenUntilClicked() {
        // The picker opens at the deadline, else the event start, else null.
        showPupilsRegistrationPickerActionLiveData.value = pupilsRegistrationOpenUntilLiveData.value ?: fromDateLiveData.value
    }

    fun onParentRegistrationOpenUntilClicked() {
        showParentsRegistrationPickerActionLiveData.value = parentsRegistrationOpenUntilLiveData.value ?: fromDateLiveData.value
    }

    /** The picker's "never" choice comes without a date and clears the deadline. */
    @Suppress("UNUSED_PARAMETER")
    fun onPupilRegistrationOpenUntilDatePicked(date: Date?, resultAvailable: String?, never: String?) {
        // Only the date is used, and the other two arguments are ignored.
        pupilsRegistrationOpenUntilLiveData.value = date
    }

    @Suppress("UNUSED_PARAMETER")
    fun onParentsRegistrationOpenUntilDatePicked(date: Date?, resultAvailable: String?, never: String?) {
        parentsRegistrationOpenUntilLiveData.value = date
    }

    fun onClearPupilRegistrationOpenUntilClicked() {
        pupilsRegistrationOpenUntilLiveData.value = null
    }

    fun onClearParentRegistrationOpenUntilClicked() {
        parentsRegistrationOpenUntilLiveData.value = null
    }

    fun onMoreInfoClicked() {
        // A failed role lookup does nothing. Admins get the web page, where the holder flag
        // chooses which one; all others get the contact-admin popup.
        getUserRolesForSchoolUseCase(viewModelScope, GetUserRolesForSchoolUseCase.Params(schoolId)) {
            if (it is Result.Success) {
                if (it.value.isAdmin) {
                    openWebPriceCalculatorActionLiveData.value = schoolId to it.value.isSchoolHolder
                } else {
                    showContactAdminPopUpActionLiveData.value = Any()
                }
            }
        }
    }

    /**
     * Sends a new event to the checked pupils (an online one only while the school has video
     * minutes left), or saves the changes of an edited one.
     */
    override fun onSendMessageClicked() {
        // Offline, a notice is shown and nothing is checked or sent.
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        // The checked participants are worked out once and passed both to the limit check and to
        // the send.
        val checked = participantsLiveData.value.orEmpty().filter { it.checked }
        if (isVideoLessonLiveData.value == true) {
            isReachedFeatureLimitUseCase(
                viewModelScope, IsReachedFeatureLimitUseCase.Params(FeatureUnitsType.VIDEO_CALL.value, checked)
            ) {
                when {
                    // A successful check that returns true means the limit is reached, so the
                    // upsell shows instead of sending. A failed check shows a server error.
                    it is Result.Success && it.value -> showUpsellingPopUpActionLiveData.value = Any()
                    it is Result.Success -> send(checked)
                    else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
                }
            }
        } else {
            send(checked)
        }
    }

    private fun send(checked: List<SelectableParticipant>) {
        // For an edit the loaded message is filled in place, keeping its id and other fields. A
        // new event starts from an empty Messages.
        val event = (messageLiveData.value ?: Messages()).apply { fill(this) }
        // All when every participant is checked. An empty list also gives All, because all on an
        // empty list is true.
        event.recipientsType = if (participantsLiveData.value.orEmpty().all { it.checked }) RecipientType.All.name else RecipientType.NotAll.name
        val recipientIds = checked.map { it.person.id }
        // Progress shows during the call and is hidden again after either outcome.
        showProgressLiveData.value = true
        viewModelScope.launch {
            // For an edit, the update runs first. The send to the recipients follows only if the
            // update did not fail, so the first failure becomes the result.
            val result = if (isEdit) {
                updateMessageUseCase(UpdateMessageUseCase.Params(event, editNote.value, attachmentsLiveData.value.orEmpty()))
                    .let { if (it is Result.Failure) it else sendMessageAfterSaveUseCase(
                        SendMessageAfterSaveUseCase.Params(event.id, recipientIds, coSendersIds.value?.filterNotNull())) }
            } else {
                // A new event goes out in one call with its recipients and co-senders; null
                // co-sender ids are dropped.
                sendMessageUseCase(SendMessageUseCase.Params(event, recipientIds, coSendersIds.value?.filterNotNull()))
            }
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                handleMessageError(result)
            } else {
                // Posted sticky, so a subscriber that registers later still receives the reload
                // for this id.
                SchoolFoxApplication.getEventBus().postSticky(ReloadMessageEvent(event.id))
                trackingClient.trackEvent(TrackingEvent.Action.SendMessage)
                // Closes the screen with true, meaning sent.
                popActionLiveData.value = true
            }
        }
    }

    private fun fill(event: Messages) {
        // The type comes from the event template's enum name, which needs the context.
        event.messageType = MessageTemplate.EVENT.getEnumName(context)
        event.topic = messageTopicLiveData.value
        event.content = messageContentLiveData.value
        event.startDate = fromDateLiveData.value
        event.endDate = untilDateLiveData.value
        // The event date is always the start date.
        event.eventDate = fromDateLiveData.value
        event.isArePupilsInvited = arePupilsInvitedLiveData.value == true
        event.isAreParentsInvited = areParentsInvitedLiveData.value == true
        // A null limit falls back to 1.
        event.maxPupilParticipants = numberOfPupilParticipantsLiveData.value?.value ?: MIN_PARTICIPANTS
        event.maxParentParticipants = numberOfParentParticipantsLiveData.value?.value ?: MIN_PARTICIPANTS
        event.pupilRegistratioOpenUntil = pupilsRegistrationOpenUntilLiveData.value
        event.parentRegistratioOpenUntil = parentsRegistrationOpenUntilLiveData.value
        event.isVideoConference = isVideoLessonLiveData.value == true
        // The signature and answers flags come from the base view model's fields.
        event.signatureRequired = isSignatureRequiredLiveData.value == true
        event.isInstantMessagesAllowed = isAnswersEnabledLiveData.value == true
    }

    private fun hasChanges(): Boolean {
        // Without a loaded message nothing counts as changed.
        val event = messageLiveData.value ?: return false
        // Compares field by field against the loaded event, with limits under the same floor of 1.
        // An event loaded with limit 0 and left untouched compares 1 with 1, so it counts as
        // unchanged.
        return event.topic != messageTopicLiveData.value || event.startDate != fromDateLiveData.value ||
            event.endDate != untilDateLiveData.value || event.html != messageContentLiveData.value ||
            event.isArePupilsInvited != (arePupilsInvitedLiveData.value == true) ||
            event.isAreParentsInvited != (areParentsInvitedLiveData.value == true) ||
            event.maxPupilParticipants.coerceAtLeast(MIN_PARTICIPANTS) != numberOfPupilParticipantsLiveData.value?.value ||
            event.maxParentParticipants.coerceAtLeast(MIN_PARTICIPANTS) != numberOfParentParticipantsLiveData.value?.value ||
            event.pupilRegistratioOpenUntil != pupilsRegistrationOpenUntilLiveData.value ||
            event.parentRegistratioOpenUntil != parentsRegistrationOpenUntilLiveData.value ||
            event.isVideoConference != (isVideoLessonLiveData.value == true)
    }

    private companion object {
        /**
         * The floor for both participant limits, and their default and cleared value.
         */
        const val MIN_PARTICIPANTS = 1
    }
}

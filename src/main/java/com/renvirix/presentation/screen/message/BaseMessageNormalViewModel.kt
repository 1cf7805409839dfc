/*
 * Holds the editable state shared by message-compose screens: topic, body, date, attachments and
 * chosen template, and turns user taps into one-shot actions the screen observes. Topic and body
 * live in state flows so they can be combined into a validity flag, while date, attachments and
 * template use LiveData. Opening the template picker first asks a use case whether the feature is
 * enabled, then emits either a disabled notice or a picker action. When editing, attachments are
 * loaded once at construction and kept as a baseline for change detection, and failures passed in
 * by subclasses are mapped to error dialogs.
 */
package com.renvirix.presentation.screen.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.common.extension.isVersionAtLeast
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.data.entities.MessageTemplates
import com.renvirix.domain.messages.LoadMessageAttachmentsUseCase
import com.renvirix.domain.model.FeatureForClassData
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.purchase.CheckIsFeatureEnabledForClassUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date

abstract class BaseMessageNormalViewModel(id: String?) : EditMessageViewModel(id), KoinComponent {

    private val loadMessageAttachmentsUseCase by inject<LoadMessageAttachmentsUseCase>()
    private val checkIsFeatureEnabledForClassUseCase by inject<CheckIsFeatureEnabledForClassUseCase>()

    private val onDateClickedActionLiveData = ActionLiveData<Date>()

    protected val dateLiveData = MutableLiveData<Date>()

    private val onAttachmentsClickedActionLiveData = ActionLiveData<ArrayList<AttachmentFile>>()

    /**
     * Baseline of the attachments as loaded for an existing message, compared against by
     * isAttachmentsChanged; it stays null for a new message or when loading fails.
     */
    private val oldAttachmentsLiveData = MutableLiveData<ArrayList<AttachmentFile>>()

    protected val attachmentsLiveData =
        MutableLiveData<ArrayList<AttachmentFile>>()

    private val onTemplateClickedActionLiveData = ActionLiveData<Any>()

    private val onFeatureDisabledActionLiveData = ActionLiveData<FeatureForClassData.Disabled>()

    private val messageTemplateLiveData = MutableLiveData<MessageTemplates>()

    protected val messageTopicLiveData = MutableStateFlow("")

    protected val messageContentLiveData = MutableStateFlow("")

    val onDateClickedAction: LiveData<Date?> = onDateClickedActionLiveData

    val onAttachmentsClickedAction: LiveData<ArrayList<AttachmentFile>?> =
        onAttachmentsClickedActionLiveData

    val date: LiveData<Date?> = dateLiveData

    val attachments: LiveData<ArrayList<AttachmentFile>?> = attachmentsLiveData

    val oldAttachments: LiveData<ArrayList<AttachmentFile>?> = oldAttachmentsLiveData

    val onTemplateClickedAction: LiveData<Any?> = onTemplateClickedActionLiveData

    val onFeatureDisabledAction: LiveData<FeatureForClassData.Disabled?> =
        onFeatureDisabledActionLiveData

    val messageTemplate: LiveData<MessageTemplates?> = messageTemplateLiveData

    /**
     * The getter builds a new LiveData on every access, so a screen should read it once and keep
     * that instance rather than observing it repeatedly.
     */
    val messageTopic: LiveData<String> get() = messageTopicLiveData.asLiveData()

    val messageContent: LiveData<String> get() = messageContentLiveData.asLiveData()

    private val showKeyboardActionLiveData = ActionLiveData<Any>()

    /** Fires when the screen should bring the keyboard up again (after a template was picked). */
    val showKeyboard: LiveData<Any?> = showKeyboardActionLiveData

    protected fun showKeyboard() {
        showKeyboardActionLiveData.value = Any()
    }

    /**
     * Valid only when both strings hold a non-whitespace character; topic "Trip" with content "  "
     * gives false.
     */
    val isMessageValid: LiveData<Boolean> = combine(
        messageContentLiveData,
        messageTopicLiveData,
    ) { content, topic ->
        content.isNotBlank() && topic.isNotBlank()
    }.asLiveData()

    /**
     * Emits only after both the date and the message have a value. The flag is true only for a
     * "Survey" message whose applicationVersion is at least 5.7.0, and a null version gives false.
     * The type is read from messageLiveData.value, not from the emitted message.
     */
    val dateText: Flow<Pair<Date?, Boolean>> = date.asFlow().combine(messageLiveData.asFlow()) { date, messages ->
        if (messageLiveData.value?.messageType == "Survey") {
            date to (messages.applicationVersion?.isVersionAtLeast("5.7.0") ?: false)
        } else {
            date to false
        }
    }

    fun onDateClicked() {
        // Falls back to the current time so the picker always opens on some date.
        onDateClickedActionLiveData.value = dateLiveData.value ?: Date()
    }

    fun onDateChanged(date: Date?) {
        dateLiveData.value = date
    }

    fun onAttachmentsClicked() {
        // Sends an empty list when nothing is attached, so the receiver never gets null.
        onAttachmentsClickedActionLiveData.value = attachmentsLiveData.value ?: arrayListOf()
    }

    fun onAttachmentsChanged(attachments: ArrayList<AttachmentFile>) {
        attachmentsLiveData.value = attachments
    }

    fun onTemplateClicked() {
        // The keyboard is hidden before the asynchronous check so the dialog or picker that
        // follows is not covered.
        hideKeyboardActionLiveData.value = Any()
        viewModelScope.launch {
            // If the check fails, getValueOrNull yields null and nothing is emitted, so the tap
            // has no visible effect.
            checkIsFeatureEnabledForClassUseCase(
                CheckIsFeatureEnabledForClassUseCase.Params(),
            ).getValueOrNull()?.let {
                if (it is FeatureForClassData.Disabled) {
                    onFeatureDisabledActionLiveData.value = it
                } else {
                    onTemplateClickedActionLiveData.value = Any()
                }
            }
        }
    }

    fun onMessageTemplateChanged(template: MessageTemplates?) {
        messageTemplateLiveData.value = template
        // The keyboard is shown again on every call, including when the template is cleared to
        // null.
        showKeyboard()
    }

    fun onTopicChanged(text: String) {
        messageTopicLiveData.value = text
    }

    fun onMessageChanged(text: String) {
        messageContentLiveData.value = text
    }

    /**
     * True when there is no baseline; false only when the baseline equals the current list by list
     * equality, so the same files in the same order count as unchanged.
     */
    fun isAttachmentsChanged(): Boolean = !(oldAttachments.value?.let {
        it == attachments.value
    } ?: false)

    init {
        if (isEdit) {
            loadMessageAttachmentsUseCase(
                viewModelScope,
                LoadMessageAttachmentsUseCase.Params(id!!),
            ) { result -> result.getValueOrNull()?.let { data -> attachmentsLiveData.value = data; oldAttachmentsLiveData.value = data } }
        }
    }

    /**
     * Clears the keyboard and progress indicator first, so the screen is idle whichever dialog is
     * shown.
     */
    protected fun handleMessageError(result: Result.Failure<*>) {
        hideKeyboardActionLiveData.value = Any()
        showProgressLiveData.value = false

        when (result) {
            is Result.Failure.MobileServiceError -> {
                // Substring checks run in order, so a message naming both userIds and teacherIds
                // shows the pupils error; the 404 code is consulted only when no key matches.
                showErrorActionLiveData.value = when {
                    result.errorMsg.contains("userIds.required") -> {
                        DialogInfo(R.string.error_alert_no_array_pupils_ids)
                    }

                    result.errorMsg.contains("teacherIds.required") -> {
                        DialogInfo(R.string.error_alert_no_array_teachers_ids)
                    }

                    result.errorMsg.contains("get_message.failed") -> {
                        DialogInfo(R.string.error_alert_validation_error)
                    }

                    result.errorCode == 404 -> {
                        DialogInfo(R.string.error_alert_not_found)
                    }

                    else -> {
                        DialogInfo(R.string.server_error_message)
                    }
                }
            }

            else -> {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}

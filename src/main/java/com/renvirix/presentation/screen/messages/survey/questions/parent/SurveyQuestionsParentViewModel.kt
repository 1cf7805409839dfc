/*
 * Backs a screen where a parent answers the survey questions of one message and sends them. On
 * creation it starts two loads: the message details with the current user, and the survey
 * questions. The details load fills the replayed flows that decide whether answering is disabled,
 * whether the deadline has passed, and what the options menu shows. Answer edits rewrite the
 * question list in place. The answers actually sent come from the snapshot that
 * submitSelectionOptions builds, so that call has to come after the last edit and before
 * sendAnswers.
 */
package com.renvirix.presentation.screen.messages.survey.questions.parent

import androidx.lifecycle.viewModelScope
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.data.entities.messages.survey.request.ParentAnswer
import com.renvirix.data.enums.RoleType
import com.renvirix.data.model.message.survey.SurveyQuestion
import com.renvirix.data.model.message.survey.toSurveyQuestion
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.messages.GetMessageDetailsUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.messages.suvey.SendSurveyParentAnswersUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.utils.DateTimeUtilsNew
import java.util.Date
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SurveyQuestionsParentViewModel(
    private val messageId: String,
    private val getSurveyQuestionsUseCase: GetSurveyQuestionsUseCase,
    private val getCurrentUserInfoUseCase: GetCurrentUserInfoUseCase,
    private val getMessageDetailsUseCase: GetMessageDetailsUseCase,
    private val sendSurveyParentAnswersUseCase: SendSurveyParentAnswersUseCase
) : BaseViewModel() {

    /**
     * There is no initial value and replay is 1, so collectors see nothing until the first emit,
     * then always the latest value.
     */
    private val _disabledAnswers = MutableSharedFlow<Boolean>(replay = 1)
    val disabledAnswers = _disabledAnswers.asSharedFlow()

    private val _dueDateIsExpired = MutableSharedFlow<Boolean>(replay = 1)
    val dueDateIsExpired = _dueDateIsExpired.asSharedFlow()

    private val _surveyQuestions = MutableStateFlow<List<SurveyQuestion>>(emptyList())
    /**
     * Each edit assigns a new list, so collectors receive every change in the selections.
     */
    val surveyQuestions = _surveyQuestions

    data class QuestionsOptionMenu(
        val isOwnerAndNotParent: Boolean,
        val isInstantAllowed: Boolean
    )

    private val _questionsOptionMenu = MutableSharedFlow<QuestionsOptionMenu>(replay = 1)
    val questionsOptionMenu: SharedFlow<QuestionsOptionMenu> =
        _questionsOptionMenu.asSharedFlow()

    private val _sendButtonActivated = MutableStateFlow(false)
    val sendButtonActivated = _sendButtonActivated.asStateFlow()

    /**
     * combine emits only after all three sources have emitted once. The two Boolean flows are fed
     * only by the details load, so the button stays hidden until that succeeds. For example, three
     * questions, answers enabled and a deadline already past gives false.
     */
    val sendButtonVisibility = combine(
        surveyQuestions, disabledAnswers, dueDateIsExpired
    ) { questions, disabledAnswers, dueDateIsExpired ->
        when {
            questions.isEmpty() -> false
            disabledAnswers -> false
            dueDateIsExpired -> false
            else -> true
        }
    }

    /**
     * A rendezvous Channel hands each event to one collector once, and send suspends until
     * something collects it.
     */
    private val _successfulSending = Channel<Any>()
    val successfulSending = _successfulSending.receiveAsFlow()

    private val _returnToMessages = Channel<Any>()
    val returnToMessages = _returnToMessages.receiveAsFlow()

    /**
     * This is the list sent to the server. It stays empty until submitSelectionOptions runs, and
     * edits made after that call are not included.
     */
    private var questionsAnswers: List<ParentAnswer> = mutableListOf()

    init {
        loadMessage()
        onRefresh()
    }

    /**
     * A null question id becomes an empty string. Sending is activated only when no question has
     * an empty selection, so an empty question list also activates it.
     */
    fun submitSelectionOptions(surveyQuestions: List<SurveyQuestion>) {
        questionsAnswers = surveyQuestions.map {
            ParentAnswer(
                answerId = it.answerId,
                questionId = it.id ?: "",
                content = it.selectedOptions
            )
        }.toMutableList()
        _sendButtonActivated.value = surveyQuestions.firstOrNull {
            it.selectedOptions.isEmpty()
        } == null
    }

    fun onRefresh() {
        loadSurveyQuestions()
    }

    /**
     * The option is appended without checking whether it is already selected, so adding the same
     * option twice stores it twice.
     */
    fun addAnswer(questionId: String, selectedOption: String) {
        _surveyQuestions.value = _surveyQuestions.value.map {
            if (it.id == questionId) it.copy(
                selectedOptions = it.selectedOptions.toMutableList().apply {
                    add(
                        selectedOption
                    )
                }
            )
            else it
        }
    }

    /**
     * This is used for free-text answers. A blank text clears the selection, so that question
     * counts as unanswered again.
     */
    fun replaceAnswer(questionId: String, answerText: String) {
        _surveyQuestions.value = _surveyQuestions.value.map {
            if (it.id == questionId) it.copy(
                selectedOptions = if (answerText.isNotBlank()) listOf(answerText) else emptyList()
            )
            else it
        }
    }

    /**
     * remove drops only the first matching entry. If nothing matched, the new list equals the old
     * one and the StateFlow does not emit.
     */
    fun removeAnswer(questionId: String, selectedOption: String) {
        _surveyQuestions.value = _surveyQuestions.value.map {
            if (it.id == questionId) it.copy(
                selectedOptions = it.selectedOptions.toMutableList().apply {
                    remove(
                        selectedOption
                    )
                }
            )
            else it
        }
    }

    fun sendAnswers() = viewModelScope.launch {
        showProgressLiveData.value = true

        val res =
            sendSurveyParentAnswersUseCase.invoke(
                SendSurveyParentAnswersUseCase.Params(
                    messageId, questionsAnswers
                )
            )
        // On success, the success event is sent first, then the screen waits 500 ms and sends the
        // return event. Each send waits for a collector.
        when (res) {
            is Result.Success -> {
                showProgressLiveData.value = false
                _successfulSending.send(Any())
                delay(500)
                _returnToMessages.send(Any())
            }
            is Result.Failure.MobileServiceError -> {
                showProgressLiveData.value = false
                // The server rejects answers for closed surveys or after the deadline
                if (res.errorCode == 400) {
                    // The reason is found by a substring of the message. Any other 400 error, or
                    // any other error code, only hides the progress and shows no dialog. Both
                    // dialogs reload the questions from their neutral button, and the emitted true
                    // hides the send button through sendButtonVisibility.
                    if (res.errorMsg.contains("answers_not_allowed")) {
                        showErrorActionLiveData.value = DialogInfo(
                            com.renvirix.R.string.survey_is_closed_by_sender,
                            neutralButtonListener = { onRefresh() }
                        )
                        _disabledAnswers.emit(true)
                    } else if (res.errorMsg.contains("deadline_reached")) {
                        showErrorActionLiveData.value = DialogInfo(
                            com.renvirix.R.string.submission_deadline_reached,
                            neutralButtonListener = { onRefresh() }
                        )
                        _dueDateIsExpired.emit(true)
                    }
                }
            }
            else -> {
                showProgressLiveData.value = false
            }
        }
    }

    private fun loadSurveyQuestions() {
        getSurveyQuestions(messageId)
    }

    /**
     * The use case runs in viewModelScope and reports through the callback. A success replaces the
     * whole list, which drops any selections made locally. A failure keeps the current list.
     */
    private fun getSurveyQuestions(messageId: String) {
        showProgressLiveData.value = true

        getSurveyQuestionsUseCase(
            viewModelScope,
            GetSurveyQuestionsUseCase.Params(
                messageId = messageId,
                readMessage = true,
                isMobile = true
            )
        ) { result ->
            when (result) {
                is Result.Success -> {
                    _surveyQuestions.value = result.value.map { it.toSurveyQuestion() }
                    showProgressLiveData.value = false
                }
                is Result.Failure -> {
                    showProgressLiveData.value = false
                }
            }
        }
    }

    private fun loadMessage() {
        getCurrentMessageInfo()
    }

    private fun getCurrentMessageInfo() = viewModelScope.launch {
        val messagesInfoResult = getMessageDetailsUseCase(GetMessageDetailsUseCase.Params(
            messageId,
            true
        ))
        // If either load fails, nothing is emitted, so the replayed flows stay empty and the send
        // button is never shown.
        if (messagesInfoResult !is Result.Success<MessagesInfo>) return@launch
        val userInfo = getCurrentUserInfoUseCase(Any()).getValueOrNull() ?: return@launch
        val messageData = messagesInfoResult.value.message
        // The current user created the message in the role they are acting in now
        val userRole = messageData.createdBy == userInfo.userId &&
            RoleType.get(messageData.createdAsActorType.lowercase()) == userInfo.currentRole

        // Answering is disabled exactly when the message does not allow instant messages.
        _disabledAnswers.emit(!messageData.isInstantMessagesAllowed)
        // The deadline is only checked when instant messages are allowed. Otherwise
        // dueDateIsExpired is emitted as false here.
        if (messageData.isInstantMessagesAllowed) {
            checkDueDate(messageData.dueDate)
        } else {
            _dueDateIsExpired.emit(false)
        }
        // The first flag is true only for the message's creator acting in the same role, and only
        // when that user is not a parent.
        _questionsOptionMenu.emit(
            QuestionsOptionMenu(
                (userRole && !userInfo.isParent),
                messageData.isInstantMessagesAllowed
            )
        )
    }

    private suspend fun checkDueDate(dueDate: Date?) {
        val currentTime = DateTimeUtilsNew.getCurrentDateTime()
        // A null due date counts as not expired. before is strict, so a due date equal to the
        // current time is also not expired.
        val dueDateIsExpired = dueDate?.before(currentTime) ?: false
        _dueDateIsExpired.emit(dueDateIsExpired)
    }
}

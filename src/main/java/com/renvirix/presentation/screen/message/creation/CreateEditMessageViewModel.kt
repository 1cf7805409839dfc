package com.renvirix.presentation.screen.message.creation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.data.enums.MessageType
import com.renvirix.domain.schoolproperties.GetSchoolProhibitedPropertiesByIdUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The steps of creating or editing a message of type [messageType] ([messageId] is null for a
 * new one), shared by the host screen and its step screens. A step screen moves on with
 * [onNextClicked] naming the step to open; the note step is opened by the host itself
 * ([noteScreenOpenAction]). Back returns to the previous step, and from the first one closes the
 * screen.
 */
class CreateEditMessageViewModel(
    val messageId: String?,
    val messageType: MessageType,
    private val getSchoolProhibitedPropertiesByIdUseCase: GetSchoolProhibitedPropertiesByIdUseCase,
) : BaseViewModel() {

    /** The screens of the creation. */
    enum class Screen {
        PAYMENT_METHOD,
        MESSAGE_CONTENT,
        QUESTIONS,
        OPTIONS,
        RECIPIENTS,
        COLLEAGUES_RECIPIENTS,
    }

    /** The steps a step screen can move on to. */
    enum class Step {
        CONTENT,
        QUESTIONS,
        OPTIONS,
        RECIPIENTS,
        COLLEAGUES_RECIPIENTS,
        NOTE,
    }

    private val screens = ArrayDeque<Screen>()

    private val currentSurveyScreenLiveData = MutableLiveData<Screen>()
    /** The step screen shown now. */
    val currentSurveyScreen: LiveData<Screen>
        get() = currentSurveyScreenLiveData

    private val noteScreenOpenActionChannel = Channel<Any>(Channel.BUFFERED)
    /** The last step: the note on what changed (when editing), then sending. */
    val noteScreenOpenAction: Flow<Any> = noteScreenOpenActionChannel.receiveAsFlow()

    /** The first step is shown (back leaves the creation from it). */
    val isFirstStep: Boolean
        get() = screens.size <= 1

    init {
        open(if (messageType == MessageType.PAYMENT) Screen.PAYMENT_METHOD else Screen.MESSAGE_CONTENT)
    }

    fun onNextClicked(step: Step) {
        val screen = when (step) {
            Step.CONTENT -> Screen.MESSAGE_CONTENT
            Step.QUESTIONS -> Screen.QUESTIONS
            Step.OPTIONS -> Screen.OPTIONS
            Step.RECIPIENTS -> Screen.RECIPIENTS
            Step.COLLEAGUES_RECIPIENTS -> Screen.COLLEAGUES_RECIPIENTS
            Step.NOTE -> {
                viewModelScope.launch { noteScreenOpenActionChannel.send(Any()) }
                return
            }
        }
        open(screen)
    }

    fun onBackPressed() {
        screens.removeLastOrNull()
        val previous = screens.lastOrNull()
        if (previous == null) {
            popActionLiveData.value = false
        } else {
            currentSurveyScreenLiveData.value = previous
        }
    }

    private fun open(screen: Screen) {
        if (screens.lastOrNull() == screen) return
        screens.addLast(screen)
        currentSurveyScreenLiveData.value = screen
    }
}

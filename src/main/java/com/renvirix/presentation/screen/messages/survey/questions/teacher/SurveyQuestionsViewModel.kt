/*
 * Loads the survey's questions once, when the view model is created, and publishes them ordered by
 * questionOrder. The progress flag wraps the request, and a failure shows the server error dialog
 * instead. Until a load succeeds the questions flow emits nothing, because its null start value is
 * filtered out.
 */
package com.renvirix.presentation.screen.messages.survey.questions.teacher

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.domain.messages.suvey.GetSurveyQuestionsUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The teacher's view of the questions of the survey [messageId] and their results: per option
 * how many chose it, and how many answered a written question.
 */
class SurveyQuestionsViewModel(
    val messageId: String,
    private val getSurveyQuestionsUseCase: GetSurveyQuestionsUseCase,
) : BaseViewModel() {

    private val _questions = MutableStateFlow<List<MessageSurveyQuestions>?>(null)
    val questions: Flow<List<MessageSurveyQuestions>> = _questions.filterNotNull()

    init {
        viewModelScope.launch {
            showProgressLiveData.value = true
            // The request is made with readMessage = true for the survey as a whole.
            val result = getSurveyQuestionsUseCase(GetSurveyQuestionsUseCase.Params(messageId, readMessage = true, pupilId = ""))
            if (result is Result.Success) {
                // Sorted here so the fragment can add rows in list order, e.g. orders 3, 1, 2 show
                // as 1, 2, 3.
                _questions.value = result.value.sortedBy { it.questionOrder }
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
            // Cleared after both outcomes.
            showProgressLiveData.value = false
        }
    }
}

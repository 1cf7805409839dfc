/*
 * Offers two cold flows whose requests run on each collection. Both finish without emitting when
 * the message or question id is null, and each emits at most once, only on a Success.Value result.
 * questionAnswers keeps only the answers whose selectedOptions contain currentOption; a null or
 * blank option, as SurveyQuestionsFragment passes for free-text questions, keeps them all.
 */
package com.renvirix.presentation.screen.messages.survey.questions.voting

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestionAnswers
import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions
import com.renvirix.domain.messages.suvey.GetSurveyQuestionAnswersUseCase
import com.renvirix.domain.messages.suvey.GetSurveyQuestionUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Who answered the question [questionId] of the survey [messageId]: with an option
 * ([currentOption], the option's text) the answers that picked it, otherwise all the answers
 * (a free-text question).
 */
class SurveyVotingInfoViewModel(
    val messageId: String?,
    val questionId: String?,
    val currentOption: String?,
    private val getSurveyQuestionUseCase: GetSurveyQuestionUseCase,
    private val getSurveyQuestionAnswersUseCase: GetSurveyQuestionAnswersUseCase,
) : BaseViewModel() {

    /** The question. */
    val question: Flow<MessageSurveyQuestions> = flow {
        if (messageId == null || questionId == null) return@flow
        val result = getSurveyQuestionUseCase(GetSurveyQuestionUseCase.Params(messageId, questionId))
        if (result is Result.Success.Value) emit(result.value)
    }

    /** The answers to show, synced from the server first. */
    val questionAnswers: Flow<List<MessageSurveyQuestionAnswers>> = flow {
        if (messageId == null || questionId == null) return@flow
        // postValue, because the collector may run this flow off the main thread; the flag is
        // cleared right after the call, before the result is checked.
        showProgressLiveData.postValue(true)
        // The current connectivity goes along with the ids.
        val result = getSurveyQuestionAnswersUseCase(
            GetSurveyQuestionAnswersUseCase.Params(messageId, questionId, isInternetAvailable())
        )
        showProgressLiveData.postValue(false)
        if (result is Result.Success.Value) {
            // Copied to a local so the null check smart-casts.
            val option = currentOption
            emit(
                if (option.isNullOrBlank()) {
                    result.value
                } else {
                    // An answer whose selectedOptions is null never matches.
                    result.value.filter { it.selectedOptions?.contains(option) == true }
                }
            )
        }
    }
}

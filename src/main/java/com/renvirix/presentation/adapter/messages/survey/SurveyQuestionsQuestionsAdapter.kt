/*
 * Shows a list of survey questions by registering three row delegates with the delegates manager:
 * single choice, multiple choice and plain text. Each delegate receives this adapter and only the
 * answer callbacks it uses. The manager then picks the matching delegate for each
 * SurveyQuestionItem in the list the caller sets.
 */
package com.renvirix.presentation.adapter.messages.survey

import com.renvirix.domain.model.SurveyQuestionItem
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class SurveyQuestionsQuestionsAdapter(selectOption: (questionId: String, optionId: String) -> Unit,
                                      removeOption: (questionId: String, optionId: String) -> Unit,
                                      replaceAnswer: (questionId: String, optionId: String) -> Unit) :
        ListDelegationAdapter<List<SurveyQuestionItem>>() {

    init {
        delegatesManager.run {
            // Single choice gets replaceAnswer and removeOption but not selectOption.
            addDelegate(SurveyQuestionsAnswersDelegateAdapter.singleChoiceDelegate(this@SurveyQuestionsQuestionsAdapter,
                                                                                   replaceAnswer,
                                                                                   removeOption))
            // Only the multiple-choice delegate receives selectOption, along with removeOption to
            // deselect an option.
            addDelegate(SurveyQuestionsAnswersDelegateAdapter.multipleChoiceDelegate(this@SurveyQuestionsQuestionsAdapter,
                                                                                     selectOption,
                                                                                     removeOption))
            // Plain-text answers only ever replace the stored answer, so this delegate gets just
            // replaceAnswer.
            addDelegate(SurveyQuestionsAnswersDelegateAdapter.plainTextChoiceDelegate(this@SurveyQuestionsQuestionsAdapter,
                                                                                      replaceAnswer))
        }
    }

}

package com.renvirix.domain.model

/**
 * A survey question as the answering screen shows it: single choice, multiple choice or a text
 * answer, with what the user has answered so far.
 */
sealed class SurveyQuestionItem {
    abstract val questionId: String
    abstract val questionText: String
    abstract val isMandatory: Boolean

    data class Option(
        val id: String,
        val text: String,
    )

    data class SingleChoice(
        override val questionId: String,
        override val questionText: String,
        override val isMandatory: Boolean,
        val options: List<Option>,
        val selectedOptionId: String?,
    ) : SurveyQuestionItem()

    data class MultipleChoice(
        override val questionId: String,
        override val questionText: String,
        override val isMandatory: Boolean,
        val options: List<Option>,
        val selectedOptionIds: List<String>,
    ) : SurveyQuestionItem()

    data class PlainText(
        override val questionId: String,
        override val questionText: String,
        override val isMandatory: Boolean,
        val answer: String?,
    ) : SurveyQuestionItem()
}

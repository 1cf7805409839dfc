package com.renvirix.data.model.message.survey

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions

/**
 * A survey question while the survey is written, and the body it is sent as: type, multi-select
 * flag, text, place in the survey and the option texts.
 */
data class SurveyEditQuestion(
    val id: String?,
    val questionType: String,
    val allowMultiSelect: Boolean,
    val questionText: String,
    val questionOrder: Int,
    val options: List<String>,
)

fun MessageSurveyQuestions.toSurveyEditQuestion(): SurveyEditQuestion = SurveyEditQuestion(
    id = id,
    questionType = questionType.orEmpty(),
    allowMultiSelect = isAllowMultiSelect,
    questionText = questionText.orEmpty(),
    questionOrder = questionOrder,
    options = options ?: emptyList(),
)

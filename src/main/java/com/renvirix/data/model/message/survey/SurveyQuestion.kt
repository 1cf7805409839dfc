package com.renvirix.data.model.message.survey

import com.renvirix.data.entities.messages.survey.response.MessageSurveyQuestions

/**
 * A survey question a parent answers: the question, its options, and the answer so far (the
 * answer's id once one was sent, the selected options or the written text).
 */
data class SurveyQuestion(
    val id: String?,
    val messageId: String?,
    val questionType: String,
    val allowMultiSelect: Boolean,
    val isMandatory: Boolean,
    val questionText: String,
    val questionOrder: Int,
    val options: List<String>,
    val answerId: String?,
    val selectedOptions: List<String>,
    val userComment: String?,
)

fun MessageSurveyQuestions.toSurveyQuestion(): SurveyQuestion = SurveyQuestion(
    id = id,
    messageId = messageId,
    questionType = questionType.orEmpty(),
    allowMultiSelect = isAllowMultiSelect,
    isMandatory = isMandatory,
    questionText = questionText.orEmpty(),
    questionOrder = questionOrder,
    options = options ?: emptyList(),
    answerId = answerId,
    selectedOptions = selectedOptions ?: emptyList(),
    userComment = userComment,
)

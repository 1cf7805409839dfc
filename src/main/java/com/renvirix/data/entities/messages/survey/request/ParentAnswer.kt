package com.renvirix.data.entities.messages.survey.request

/**
 * A parent's answer to one survey question: the chosen options or the written text. answerId is
 * set when an earlier answer is replaced.
 */
data class ParentAnswer(
    val answerId: String?,
    val questionId: String,
    val content: List<String>,
)

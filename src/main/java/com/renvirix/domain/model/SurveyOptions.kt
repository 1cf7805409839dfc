package com.renvirix.domain.model

/**
 * An option of a survey message as it is sent to the server: its id (null for a new option),
 * its text and its place in the list.
 */
data class SurveyOptions(
    val id: String?,
    val optionText: String,
    val optionOrder: Int,
)

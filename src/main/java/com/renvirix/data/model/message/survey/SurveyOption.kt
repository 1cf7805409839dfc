package com.renvirix.data.model.message.survey

/**
 * An option row of the survey editor: its text (null while empty) and its place.
 */
data class SurveyOption(
    var text: String? = null,
    var position: Int = 0,
)

/*
 * Forwards each upstream value unchanged once the cast confirms it is a QuestionType or null; any
 * other value makes it throw.
 */
package com.renvirix.presentation.screen.message.survey

import com.renvirix.data.enums.QuestionType
import kotlinx.coroutines.flow.FlowCollector

public class EditSurveyViewModelMap4Collector<T>(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val type = value as QuestionType?
    downstream.emit(type)
  }
}

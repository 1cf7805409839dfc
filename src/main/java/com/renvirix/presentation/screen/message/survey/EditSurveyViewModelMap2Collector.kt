/*
 * Maps each upstream list to a Boolean that is true only when the list has no elements.
 */
package com.renvirix.presentation.screen.message.survey

import kotlinx.coroutines.flow.FlowCollector

public class EditSurveyViewModelMap2Collector<T>(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // A null value fails this non-null cast.
    val questions = value as List<*>
    val email = questions.isEmpty()
    downstream.emit(email)
  }
}

/*
 * Forwards each upstream value unchanged after the cast confirms it is a List or null.
 */
package com.renvirix.presentation.screen.message.survey

import kotlinx.coroutines.flow.FlowCollector

public class EditSurveyViewModelMap5Collector<T>(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val list = value as List<*>?
    downstream.emit(list)
  }
}

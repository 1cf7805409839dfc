/*
 * Forwards each upstream value as a nullable String, but swaps it for an empty string whenever the
 * view model is not in edit mode.
 */
package com.renvirix.presentation.screen.message.survey

import kotlinx.coroutines.flow.FlowCollector

public class EditSurveyViewModelMap1Collector<T>(
    private val downstream: FlowCollector<Any?>,
    private val viewModel: EditSurveyViewModel
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // A non-null value that is not a String makes this cast throw.
    val email = value as String?
    val title = if (!viewModel.isEdit) {
      ""
    } else {
      email
    }
    downstream.emit(title)
  }
}

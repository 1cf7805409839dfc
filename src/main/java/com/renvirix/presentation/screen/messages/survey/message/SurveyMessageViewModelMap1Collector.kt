/*
 * Maps each upstream Messages value to a Boolean that is true when a message is present and false
 * when the value is null.
 */
package com.renvirix.presentation.screen.messages.survey.message

import com.renvirix.data.entities.Messages
import kotlinx.coroutines.flow.FlowCollector

public class SurveyMessageViewModelMap1Collector<T>(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val messages = value as Messages?
    val messageIsNull = messages != null
    downstream.emit(messageIsNull)
  }
}

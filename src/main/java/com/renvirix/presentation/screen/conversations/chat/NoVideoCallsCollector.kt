/*
 * Turns a list of school property types into a flag for the wrapped collector, true when video
 * calls are absent.
 */
package com.renvirix.presentation.screen.conversations.chat

import com.renvirix.data.enums.SchoolPropertiesType

import kotlinx.coroutines.flow.FlowCollector

class NoVideoCallsCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<List<SchoolPropertiesType>> {

    override suspend fun emit(value: List<SchoolPropertiesType>) {
        // An empty list yields true.
        collector.emit(!value.contains(SchoolPropertiesType.VIDEO_CALLS))
    }

}

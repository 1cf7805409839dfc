/*
 * Forwards the id of each upstream value, cast to Users, downstream; a value that is not Users
 * fails the cast.
 */
package com.renvirix.presentation.screen.conversations.base

import com.renvirix.data.entities.Users

import kotlinx.coroutines.flow.FlowCollector

class UserIdCollector<T>(
    private val collector: FlowCollector<String>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as Users).id)
    }
}

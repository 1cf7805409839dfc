package com.renvirix.presentation.screen.conversations.info

import com.renvirix.data.entities.Users
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [Users] value to whether the user is open for parents discussions.
 *
 * @param collector The collector that will receive the mapped values
 */
public class SmartClassChatInfoViewModelMap1Collector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Users> {

    /**
     * Each Users value yields exactly one Boolean, so repeated equal flags are passed on, not
     * filtered.
     */
    override suspend fun emit(value: Users) {
        return collector.emit(value.isOpenForParentsDiscussions)
    }
}

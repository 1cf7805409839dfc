/*
 * Maps each Boolean to a participants list state, combined with the view model's filter flag as
 * read at each emission.
 */
package com.renvirix.presentation.screen.conversations.participants

import kotlinx.coroutines.flow.FlowCollector

class ConversationParticipantsCollector5(
    private val collector: FlowCollector<ParticipantsListState>,
    private val viewModel: ConversationParticipantsViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val filtersApplied = viewModel.isFiltersApplied.value
        collector.emit(
            when {
                // True with filters applied gives EMPTY_SEARCH, and true without them gives
                // NO_ITEMS. False gives FILLED whatever the filter flag is.
                value && filtersApplied -> ParticipantsListState.EMPTY_SEARCH
                value && !filtersApplied -> ParticipantsListState.NO_ITEMS
                else -> ParticipantsListState.FILLED
            }
        )
    }
}

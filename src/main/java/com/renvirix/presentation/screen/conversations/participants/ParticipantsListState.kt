package com.renvirix.presentation.screen.conversations.participants

/**
 * What a participants list shows: nothing found for the search and filters, no one to pick at
 * all, or the list.
 */
enum class ParticipantsListState {
    EMPTY_SEARCH,
    NO_ITEMS,
    FILLED,
}

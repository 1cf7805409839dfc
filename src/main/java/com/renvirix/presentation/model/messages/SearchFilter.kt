package com.renvirix.presentation.model.messages

/**
 * Quick filters of the message search. The ordinal travels in intents, so the order must not
 * change. NONE searches without a filter.
 */
enum class SearchFilter {
    TODAY,
    DAYS_7,
    DAYS_30,
    ABSENCES,
    NONE
}

package com.renvirix.presentation.model.messages

/**
 * Tabs of the message list: messages still to do, done ones, and dated ones (events and
 * meetings); the search looks through all of them.
 */
enum class MessagesFilter {
    TO_DO,
    DONE,
    EVENTS,
    ALL
}

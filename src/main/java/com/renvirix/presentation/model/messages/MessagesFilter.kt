package com.renvirix.presentation.model.messages

/**
 * Tabs of the message list: messages still to do, done ones, and dated ones (events and
 * meetings).
 */
enum class MessagesFilter {
    TO_DO,
    DONE,
    EVENTS
}

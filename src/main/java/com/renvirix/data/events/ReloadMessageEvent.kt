package com.renvirix.data.events

/**
 * Asks the message lists and screens to reload the message with this id.
 */
class ReloadMessageEvent(val messageId: String?)

package com.renvirix.data.events

/**
 * Asks an open chat of this conversation to load new messages.
 */
class ReloadConversationChatEvent(val conversationId: String?)

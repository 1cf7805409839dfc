package com.renvirix.data.events

/**
 * Asks the conversation info screen to reload its participants.
 */
class ReloadConversationParticipantsEvent

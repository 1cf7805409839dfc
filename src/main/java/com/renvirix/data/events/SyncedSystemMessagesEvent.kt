package com.renvirix.data.events

/**
 * Posted once the system messages have been pulled from the server.
 */
class SyncedSystemMessagesEvent

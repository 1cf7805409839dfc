package com.renvirix.data.events

/**
 * Posted after the messages were synced, so that lists built from them reload.
 */
class SyncMessagesEvent

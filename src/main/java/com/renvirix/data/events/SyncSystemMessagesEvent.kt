package com.renvirix.data.events

/**
 * Asks the main screen to sync the system messages; isReload also reloads the shown ones.
 */
class SyncSystemMessagesEvent @JvmOverloads constructor(val isReload: Boolean = false)

package com.renvirix.data.events

/**
 * Asks the conversation lists to reload. withSync false means the caller has already pulled the conversations from the server, so only the local store is read.
 */
class ReloadConversationListEvent @JvmOverloads constructor(val withSync: Boolean = true)

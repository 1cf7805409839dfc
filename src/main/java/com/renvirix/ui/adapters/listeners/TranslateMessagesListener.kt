package com.renvirix.ui.adapters.listeners

import com.renvirix.presentation.model.messages.InstantMessage

/** The translate button of the reply at [position] was tapped. */
interface TranslateMessagesListener {
    fun onTranslateClicked(item: InstantMessage, position: Int)
}

package com.renvirix.presentation.screen.conversations.base

import com.renvirix.utils.DialogsUtils

/**
 * The button of the dialog shown when a conversation could not be loaded: it closes the
 * conversation's screens.
 */
class ConversationErrorNeutralButtonListener(
    private val viewModel: BaseConversationViewModel
) : DialogsUtils.NeutralButtonListener {

    override fun onNeutralButtonClicked() {
        viewModel.onConversationErrorDismissed()
    }
}

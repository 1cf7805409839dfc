/*
 * Turns each button-visibility snapshot into four divider flags and emits them to the wrapped
 * collector, so dividers are recomputed on every emission. Buttons are checked in a fixed order:
 * mute, disable replies, leave, close, reopen.
 */
package com.renvirix.presentation.screen.conversations.info

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the visible buttons to the dividers that have to be shown between them.
 *
 * @param collector The collector that will receive the mapped values
 */
public class ConversationsInfoViewModelMap2Collector(
    private val collector: FlowCollector<ConversationsInfoViewModel.DividersVisibility>,
) : FlowCollector<ConversationsInfoViewModel.ButtonsVisibility> {

    /**
     * A divider is true only when its button is visible and some later button is too; for example,
     * only mute and reopen visible gives true, false, false, false.
     */
    override suspend fun emit(value: ConversationsInfoViewModel.ButtonsVisibility) {
        // Arguments are positional, so their order must match the DividersVisibility constructor.
        return collector.emit(
            ConversationsInfoViewModel.DividersVisibility(
                value.isMuteConversationVisible &&
                    (value.isDisableRepliesVisible || value.isLeaveConversationVisible ||
                        value.isCloseConversationVisible || value.isReopenConversationVisible),
                value.isDisableRepliesVisible &&
                    (value.isLeaveConversationVisible ||
                        value.isCloseConversationVisible || value.isReopenConversationVisible),
                value.isLeaveConversationVisible &&
                    (value.isCloseConversationVisible || value.isReopenConversationVisible),
                value.isCloseConversationVisible && value.isReopenConversationVisible
            )
        )
    }
}

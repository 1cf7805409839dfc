/*
 * Builds a ConversationsViewModel for Koin from six use cases: the conversation list, the current
 * inventory, message-banner visibility update and read, pinned-status change, and conversation
 * status. It reads no parameters from the call site.
 */
package com.renvirix.di

import com.renvirix.domain.conversations.ChangePinnedStatusUseCase
import com.renvirix.domain.conversations.GetConversationStatusUseCase
import com.renvirix.domain.conversations.GetConversationsUseCase
import com.renvirix.domain.conversations.GetMessageBannerVisibilityUseCase
import com.renvirix.domain.conversations.UpdateMessageBannerVisibilityUseCase
import com.renvirix.domain.inventory.CurrentInventoryFlowUseCase
import com.renvirix.presentation.screen.conversations.ConversationsViewModel
import org.koin.core.definition.Definition

/**
 * The use cases are passed by position, so each get call must stay in line with the constructor's
 * parameter order.
 */
internal val ConversationsViewModelDefinition: Definition<ConversationsViewModel> = {
    ConversationsViewModel(
        get<GetConversationsUseCase>(),
        get<CurrentInventoryFlowUseCase>(),
        get<UpdateMessageBannerVisibilityUseCase>(),
        get<GetMessageBannerVisibilityUseCase>(),
        get<ChangePinnedStatusUseCase>(),
        get<GetConversationStatusUseCase>(),
    )
}
